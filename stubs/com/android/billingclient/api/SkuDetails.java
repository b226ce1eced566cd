package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing Library's SkuDetails; the library needs the Play Store,
 * which can't be had here. One product of the stand-in store's listing (store.json), read from its JSON.
 */
public class SkuDetails {

    private final JSONObject json;
    final String type;

    SkuDetails(String originalJson) throws JSONException {
        json = new JSONObject(originalJson);
        type = json.getString("type");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getDescription() {
        return json.optString("description");
    }
}
