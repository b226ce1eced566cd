package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's BillingResult;
 * the library needs the Play Store, which can't be had here.
 */
public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The stand-in has nothing to add to the response code. */
    public String getDebugMessage() {
        return "";
    }
}
