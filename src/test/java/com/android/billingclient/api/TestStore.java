package com.android.billingclient.api;

import org.json.JSONException;

/**
 * Test code alone: makes the stand-in store hold purchases as if they were paid, and lose its
 * billing service.
 */
public class TestStore {

    public static void hold(String purchaseJson) throws JSONException {
        BillingClient.owned.add(new Purchase(purchaseJson));
    }

    public static void clear() {
        BillingClient.owned.clear();
    }

    public static void loseService(BillingClient client) {
        client.loseService();
    }
}
