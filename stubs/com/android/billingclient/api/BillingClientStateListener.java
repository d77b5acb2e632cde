/* Stand-in for the Play Billing Library's connection listener (billing is not rebuilt here). */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
