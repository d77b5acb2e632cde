/* Stand-in for the Play Billing Library's product details (billing is not rebuilt here). */
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, OneTimePurchaseOfferDetails offer) {
        this.productId = productId;
        this.offer = offer;
    }

    /** The product id. */
    public String b() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {

        private final String currencyCode;
        private final long priceAmountMicros;
        private final String formattedPrice;

        public OneTimePurchaseOfferDetails(String currencyCode, long priceAmountMicros, String formattedPrice) {
            this.currencyCode = currencyCode;
            this.priceAmountMicros = priceAmountMicros;
            this.formattedPrice = formattedPrice;
        }

        /** The currency code. */
        public String a() {
            return currencyCode;
        }

        /** The price as shown to the user. */
        public String c() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
