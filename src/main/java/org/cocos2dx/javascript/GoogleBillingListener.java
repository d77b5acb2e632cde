/*
 * Callback contract for billing events; each method has an empty default, so implementers override
 * only the events they handle.
 */
package org.cocos2dx.javascript;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONException;

public interface GoogleBillingListener {

    /**
     * 消耗订单信息
     */
    default void onConsumeSus(String purchaseToken) {
    }

    /**
     * 获取商品信息
     */
    default void onProductDetailsSus(List<ProductDetails> productDetailsList) {
    }

    /**
     * Called by GoogleBillingManager on each purchase update; a JSONException thrown here is
     * caught and printed there.
     */
    default void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) throws JSONException {
    }

}
