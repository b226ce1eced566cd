package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's ConsumeResponseListener;
 * the library needs the Play Store, which can't be had here.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
