package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's BillingClientStateListener;
 * the library needs the Play Store, which can't be had here.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
