/*
 * A static bridge that lets a Unity game drive Google Play Billing and get every result back as a
 * JSON string. Unity calls InitReceiver to name the target object and method. It then calls
 * InitBilling and ConnectBilling, then QuerySkuDetails, Buy, QueryPurchase, Consume or
 * AcknowledgePurchase. Each operation answers asynchronously through SendBillingCallBack, which
 * adds a "cmd" field naming the operation and posts the JSON with UnitySendMessage. The shared
 * static state is the BillingClient, the receiver and callback names, and a SkuDetails cache.
 * QuerySkuDetails fills that cache, and Buy needs the product to be in it first.
 */
package com.priradex.priradex_googleplay_pay;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.priradex.ane.NPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPayAPI {

    /**
     * Tag used both for the dbg info logs and for the Log.e errors that are always written.
     */
    public static String TAG = "GooglePlayPayAPI";

    /**
     * Shared by every billing call; it stays null until the Runnable posted by InitBilling has run
     * on the UI thread.
     */
    public static BillingClient billingClient;
    /**
     * Unity game object name and method name that every UnitySendMessage call targets;
     * InitReceiver must set them before any billing result is sent.
     */
    public static String receiver, callBack;
    /**
     * SkuDetails keyed by sku id, filled by QuerySkuDetails; Buy answers -101 for any id missing
     * here, and the first details seen for a sku are kept even if a later query returns newer
     * ones.
     */
    static HashMap<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    /**
     * Starts false; only SetDebugAble changes it, and nothing here sets it back.
     */
    static boolean debugable = false;

    /**
     * Writes info logs only when debugging is on, so release builds stay quiet apart from the
     * Log.e errors.
     */
    static void dbg(String msg) {
        if(debugable)
            Log.i(TAG, msg);
    }

    public static void SetDebugAble() {
        debugable = true;
    }

    public static void InitReceiver(String r, String cb) {
        receiver = r;
        callBack = cb;
        dbg("InitReceiver:" + receiver + " " + callBack);
    }

    //调用初始化方法
    public static void InitBilling() {
        // The client is built on the UI thread with the purchase listener attached, so this method
        // returns before billingClient is assigned.
        NPlayerActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化BillingClient，Listenner要注意下面的监听
                billingClient = BillingClient.newBuilder(NPlayerActivity.instance).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            }
        });
        dbg("InitBilling");
    }

    public static void ConnectBilling() {
        dbg("ConnectBilling");
        // Setup finishing sends {"code", "cmd":"ConnectBilling"}; a disconnect sends only
        // {"cmd":"OnBillingDisconnected"}, and this listener does not reconnect, so the caller
        // must call ConnectBilling again.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                JSONObject jo = new JSONObject();

                dbg("onBillingSetupFinished " + billingResult.getResponseCode());
                try {
                    jo.put("code", billingResult.getResponseCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SendBillingCallBack("ConnectBilling", jo);
            }
            @Override
            public void onBillingServiceDisconnected() {
                dbg("onBillingServiceDisconnected");
                SendBillingCallBack("OnBillingDisconnected",null);
            }
        });
    }

    /**
     * skuType is passed straight to SkuDetailsParams, so it must be a BillingClient.SkuType value.
     */
    public static void QuerySkuDetails(String skuType, final String[] products) {
        // Copies the ids into a list for the params builder; an empty array gives an empty sku
        // list.
        List skuList = new ArrayList<>();
        for(int i =0; i<products.length;i++)
            skuList.add(products[i]);

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skuList).build();

        dbg("QuerySkuDetails");
        billingClient.querySkuDetailsAsync(params,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        //保存Sku的价格信息到map
                        JSONObject jo = new JSONObject();

                        try {
                            dbg("onSkuDetailsResponse " + billingResult.getResponseCode());
                            // The "products" array is added only on OK; any other response sends
                            // just the code.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                List products = new ArrayList<>();
                                for (int i=0; i<skuDetailsList.size(); i++) {
                                    SkuDetails d = skuDetailsList.get(i);
                                    String sku = d.getSku();

                                    JSONObject one = new JSONObject();
                                    one.put("sku", sku);
                                    // "localPrice" carries the currency code, while "price"
                                    // carries the store's formatted price string.
                                    one.put("localPrice", d.getPriceCurrencyCode());
                                    one.put("price", d.getPrice());
                                    one.put("desc", d.getDescription());
                                    products.add(one);
                                    dbg("onSkuDetailsResponse " + sku);
                                    // Caches details so Buy can launch a flow without querying
                                    // again.
                                    if(!skuDetailsMap.containsKey(sku)) {
                                        skuDetailsMap.put(sku, d);
                                    }
                                }
                                jo.put("products",products);
                            }
                            jo.put("code", billingResult.getResponseCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SendBillingCallBack("QuerySkuDetails",jo);
                    }
                });
    }

    public static void QueryPurchase(String skuType) {
        dbg("QueryPurchase");
        final JSONObject jo = new JSONObject();
        // -100 is this class's own not-ready code, sent under the same "QueryPurchase" cmd that
        // the async answer uses, so Unity handles both cases in one place.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            try {
                jo.put("code",-100);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendBillingCallBack("QueryPurchase",jo);
            return;
        }
        billingClient.queryPurchasesAsync(skuType,
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    try {
                        int code = billingResult.getResponseCode();

                        dbg("onQueryPurchasesResponse " + code);
                        jo.put("code", code);
                        List items = new ArrayList<>();
                        // Only PURCHASED entries are reported, so pending purchases are left out;
                        // each item is the purchase's original JSON string, not a nested object.
                        if(purchases!=null) {
                            for (int i=0; i<purchases.size(); i++) {
                                Purchase purchase = purchases.get(i);
                                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                    items.add(purchase.getOriginalJson());
                            }
                        }
                        jo.put("items",items);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SendBillingCallBack("QueryPurchase",jo);
                }
            });
    }

    /**
     * Set on the BillingClient in InitBilling, so it receives the outcome of every purchase flow
     * started by Buy and reports it as "UpdatePurchases".
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            //处理购买结果
            dbg("purchasesUpdatedListener"+billingResult);
            JSONObject jo = new JSONObject();
            try {
                int code = billingResult.getResponseCode();
                dbg("onQueryPurchasesResponse " + code);
                jo.put("code", code);
                List items = new ArrayList<>();
                // On a non-OK code, such as a cancelled flow, only "code" is sent and there is no
                // "items" key.
                if(code == BillingClient.BillingResponseCode.OK) {
                    if(purchases!=null) {
                        for (int i=0; i<purchases.size(); i++) {
                            Purchase purchase = purchases.get(i);
                            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                items.add(purchase.getOriginalJson());
                        }
                    }
                    jo.put("items",items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendBillingCallBack("UpdatePurchases",jo);
        }
    };

    public static void Buy(final String productID) {
        dbg("Buy " + productID);
        final JSONObject jo = new JSONObject();
        // Checks run in order, not ready giving -100 and then an uncached product giving -101, and
        // both answer at once without touching the UI thread.
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
            try {
                jo.put("code",-100);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendBillingCallBack("Buy",jo);
            return;
        }
        if(!skuDetailsMap.containsKey(productID)) {
            Log.e(TAG, "launchBillingFlow: You Should Query the Details First");
            try {
                jo.put("code",-101);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendBillingCallBack("Buy",jo);
            return;
        }
        // The code sent here only says whether the purchase screen launched; the real result
        // arrives later through purchasesUpdatedListener, so one purchase produces a "Buy" message
        // and then an "UpdatePurchases" message.
        NPlayerActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get(productID)).build();
                BillingResult result = billingClient.launchBillingFlow(NPlayerActivity.instance, flowParams);
                int code = result.getResponseCode();
                dbg("launchBillingFlow " + code + " " + result.getDebugMessage());
                try {
                    jo.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SendBillingCallBack("Buy",jo);
            }
        });
    }

    /**
     * Consuming a purchase token lets that product be bought again; the result echoes the token so
     * Unity can match it to the purchase.
     */
    public static void Consume(String purchaseToken) {
        dbg("Consume " + purchaseToken);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                JSONObject jo = new JSONObject();
                dbg("onConsumeResponse " + billingResult.getResponseCode());
                try {
                    jo.put("code", billingResult.getResponseCode());
                    // This purchaseToken is the listener's parameter, which hides the method
                    // argument, so the token sent is the one the library reports back.
                    if(purchaseToken!=null)
                        jo.put("token",purchaseToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SendBillingCallBack("Consume", jo);
            }
        });
    }
    /**
     * Acknowledges a purchase without consuming it; the purchaseToken argument is final so the
     * listener can echo it back.
     */
    public static void AcknowledgePurchase(final String purchaseToken) {
        dbg("acknowledgePurchase");
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                JSONObject jo = new JSONObject();
                int code = billingResult.getResponseCode();
                dbg("onAcknowledgePurchaseResponse " + code + billingResult.getDebugMessage());
                try {
                    jo.put("code", code);
                    // Here the method argument is echoed back, because the acknowledge listener
                    // receives no token of its own.
                    if(purchaseToken!=null)
                        jo.put("token",purchaseToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SendBillingCallBack("AcknowledgePurchase",jo);
            }
        });
    }

    /**
     * The single exit for every result; for example a Buy call before connecting sends a JSON
     * object containing "code":-100 and "cmd":"Buy".
     */
    static void SendBillingCallBack(String cmd, JSONObject jo) {
        // A null object, as sent on disconnect, is replaced so the message still carries at least
        // the cmd.
        if(jo==null)
            jo = new JSONObject();
        try {
            jo.put("cmd",cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Delivers the JSON text as the single string argument of the callback method on the
        // receiver object.
        UnityPlayer.UnitySendMessage(receiver, callBack, jo.toString());
        dbg("Send Billing Callback:" + jo.toString());
    }
}
