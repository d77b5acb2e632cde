/*
 * Stand-in for the Play Billing Library's client and the store behind it (billing is not rebuilt
 * here). The store sells nothing until a test's own addProduct() call, and its purchase flows
 * answer unpaid (USER_CANCELED) unless a test's own setPaid(true) call says otherwise. Every answer
 * comes through the listeners on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.json.JSONObject;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final Set<String> unconsumedTokens = new HashSet<>();
    private static boolean paid;

    /** For tests: the store sells this one-time ("inapp") product. */
    public static void addProduct(String productId, String currencyCode, long priceAmountMicros, String formattedPrice) {
        products.put(productId, new ProductDetails(productId,
                new ProductDetails.OneTimePurchaseOfferDetails(currencyCode, priceAmountMicros, formattedPrice)));
    }

    /** For tests: whether purchase flows answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here; in the library it turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Here it always succeeds and is ready before the callback runs. The library first connects to
     * the Play Store service, can answer with an error code, and reports ready only once
     * connected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers OK with the store's one-time products among the ids, in their order. */
    public void queryProductDetailsAsync(final String productType, final List<String> productIds,
                                         final BiConsumer<BillingResult, List<ProductDetails>> responseListener) {
        mainHandler.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (String productId : productIds) {
                if ("inapp".equals(productType) && products.containsKey(productId)) {
                    found.add(products.get(productId));
                }
            }
            responseListener.accept(new BillingResult(BillingResponseCode.OK, ""), found);
        });
    }

    /** The purchase flow: unpaid answers USER_CANCELED with no purchases, paid OK with one purchase. */
    public BillingResult launchBillingFlow(Activity activity, final ProductDetails productDetails) {
        final boolean isPaid = paid;
        mainHandler.post(() -> {
            if (!isPaid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
                return;
            }
            try {
                String token = UUID.randomUUID().toString();
                String json = new JSONObject()
                        .put("orderId", "GPA." + token.substring(0, 8))
                        .put("packageName", context.getPackageName())
                        .put("productId", productDetails.b())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 1)
                        .put("purchaseToken", token)
                        .put("quantity", 1)
                        .put("acknowledged", false)
                        .toString();
                // Only a SHA-256 digest of the JSON, not Google Play's RSA signature, so a check
                // with the app's public key would fail.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
                Purchase purchase = new Purchase(json, Base64.getEncoder().encodeToString(digest));
                unconsumedTokens.add(token);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Answers OK even when the client is not ready; the library returns an error code then and
        // shows no purchase screen.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Consumes a purchase this store made, once; any other token is not owned. */
    public void consumeAsync(final String purchaseToken, final BiConsumer<BillingResult, String> responseListener) {
        mainHandler.post(() -> {
            int code = unconsumedTokens.remove(purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            responseListener.accept(new BillingResult(code, ""), purchaseToken);
        });
    }
}
