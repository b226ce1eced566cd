package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing Library's Purchase; the library needs the Play Store,
 * which can't be had here. One purchase the stand-in store holds, read from its JSON, whose
 * "purchaseState" is the state itself (1 PURCHASED, 2 PENDING).
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String originalJson;
    final String sku;
    final String purchaseToken;
    private final int purchaseState;

    Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        JSONObject json = new JSONObject(originalJson);
        sku = json.getString("productId");
        purchaseToken = json.getString("purchaseToken");
        purchaseState = json.getInt("purchaseState");
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
