package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the Play Billing Library's BillingClient and the Play Store's billing service behind
 * it, which can't be had here. Its store sells the products listed in store.json beside it and
 * answers unpaid: the purchase screen is always left without paying, so the store holds no purchase.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** The purchases the store holds. Nothing is ever paid, so only test code puts any here. */
    static final List<Purchase> owned = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener stateListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** The billing service going away, as when the Play Store stops on the phone. */
    void loseService() {
        ready = false;
        stateListener.onBillingServiceDisconnected();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<SkuDetails>();
        if (ready) {
            for (SkuDetails d : listing(params.skuType))
                if (params.skusList.contains(d.getSku()))
                    found.add(d);
        }
        listener.onSkuDetailsResponse(readyResult(), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<Purchase>();
        if (ready) {
            for (SkuDetails d : listing(skuType))
                for (Purchase p : owned)
                    if (p.sku.equals(d.getSku()))
                        found.add(p);
        }
        listener.onQueryPurchasesResponse(readyResult(), found);
    }

    /** Opens the purchase screen; the player leaves it without paying, which is told later. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = held(params.purchaseToken);
        BillingResult result = ownedResult(purchase);
        if (result.getResponseCode() == BillingResponseCode.OK)
            owned.remove(purchase);
        listener.onConsumeResponse(result, params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(ownedResult(held(params.purchaseToken)));
    }

    private BillingResult readyResult() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private BillingResult ownedResult(Purchase purchase) {
        if (!ready || purchase != null)
            return readyResult();
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
    }

    private static Purchase held(String purchaseToken) {
        for (Purchase p : owned)
            if (p.purchaseToken.equals(purchaseToken))
                return p;
        return null;
    }

    /** The products of one type in the store's listing, store.json beside this class. */
    private static List<SkuDetails> listing(String skuType) {
        List<SkuDetails> products = new ArrayList<SkuDetails>();
        try (InputStream in = BillingClient.class.getResourceAsStream("store.json")) {
            JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                SkuDetails d = new SkuDetails(all.getJSONObject(i).toString());
                if (d.type.equals(skuType))
                    products.add(d);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("store.json can't be read", e);
        }
        return products;
    }
}
