/* Stand-in for the Play Billing Library's purchase (billing is not rebuilt here). */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String json;
    private final String signature;
    private final String purchaseToken;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.purchaseToken = new JSONObject(json).getString("purchaseToken");
    }

    /** The purchase as JSON. */
    public String a() {
        return json;
    }

    /** The purchase token. */
    public String b() {
        return purchaseToken;
    }

    /** The signature of the JSON. */
    public String c() {
        return signature;
    }
}
