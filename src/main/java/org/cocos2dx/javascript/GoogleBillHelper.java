/*
 * Wraps three Play Billing calls on the client that GoogleBillingManager holds: a product query,
 * opening the purchase screen, and consuming a purchase. The query and consume answers arrive
 * later in callbacks, which pass only OK results on to the listener. A purchase's own result does
 * not come back through this class. Every call fetches the client again from the
 * GoogleBillingManager singleton rather than keeping one here.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.List;

/**
 * 商品查询、购买、消耗
 * Works through the client that GoogleBillingManager holds; results go to the listener passed in.
 */
public class GoogleBillHelper {

    /**
     * 查询商品：an OK answer goes to onProductDetailsSus, any other answer is only logged.
     */
    public void onQuerySkuDetailsAsync(final GoogleBillingListener billingListener, String productType, String... productIds) {
        BillingClient billingClient = GoogleBillingManager.getInstance().getBillingClient();
        // Arrays.asList wraps the varargs array, so the ids keep the order they were passed in;
        // with no ids the list is empty.
        billingClient.queryProductDetailsAsync(productType, Arrays.asList(productIds), (BillingResult billingResult, List<ProductDetails> productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The list is passed on as the client gave it, with no check on its size or order,
                // so the listener must match products by id.
                billingListener.onProductDetailsSus(productDetailsList);
            } else {
                // On failure the listener is never called; only this log records it.
                Log.e("jsw", "查询商品失败: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * 打开购买页面：the listener is handed to GoogleBillingManager first, so the purchase result reaches it.
     */
    public void onOpenGooglePlay(GoogleBillingListener billingListener, Activity activity, ProductDetails productDetails) {
        // Set before the flow starts, so the purchase update, whenever it arrives, finds this
        // listener.
        GoogleBillingManager.getInstance().setBillingListener(billingListener);
        BillingResult billingResult = GoogleBillingManager.getInstance().getBillingClient().launchBillingFlow(activity, productDetails);
        // This code only says whether the screen was launched, and it is logged at error level
        // even when OK; the purchase outcome comes later through the listener.
        Log.e("jsw", "launchBillingFlow: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    /**
     * 消耗商品：an OK answer calls onConsumeSus with the purchase token.
     */
    public void onConsumeAsync(final GoogleBillingListener billingListener, Purchase purchase) {
        BillingClient billingClient = GoogleBillingManager.getInstance().getBillingClient();
        // The callback hands back the token it was given, so onConsumeSus can tell which purchase
        // was consumed.
        billingClient.consumeAsync(purchase.b(), (BillingResult billingResult, String purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                billingListener.onConsumeSus(purchaseToken);
            } else {
                Log.e("jsw", "消耗失败: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        });
    }
}
