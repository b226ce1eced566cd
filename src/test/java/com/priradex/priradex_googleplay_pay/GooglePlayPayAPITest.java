package com.priradex.priradex_googleplay_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.TestStore;
import com.priradex.ane.NPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Calls the plug-in as the game does and reads the replies that reach the UnityPlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayAPITest {

    /**
     * Collects everything printed to System.out; stdout keeps the real stream so restoreOut can
     * put it back.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startGame() {
        stdout = System.out;
        // Autoflush pushes each println into printed at once.
        System.setOut(new PrintStream(printed, true));
        // GooglePlayPayAPI and BillingClient.owned hold static state that would otherwise carry
        // over from the previous test.
        GooglePlayPayAPI.debugable = false;
        GooglePlayPayAPI.skuDetailsMap.clear();
        TestStore.clear();
        // setup() runs onCreate, which sets NPlayerActivity.instance.
        Robolectric.buildActivity(NPlayerActivity.class).setup();
        GooglePlayPayAPI.InitReceiver("Shop", "OnBilling");
        GooglePlayPayAPI.InitBilling();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /** Every reply sent to Shop.OnBilling so far, once the UI thread has run what it was given. */
    private List<JSONObject> replies() throws Exception {
        // Runs Runnables posted to the main looper, such as the USER_CANCELED update that
        // launchBillingFlow posts; without this, that reply would not be there yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> replies = new ArrayList<JSONObject>();
        // Lines without the Shop.OnBilling prefix are skipped, so a test that moves the receiver
        // elsewhere gets an empty list.
        for (String line : printed.toString().split("\n"))
            if (line.startsWith("Shop.OnBilling "))
                replies.add(new JSONObject(line.substring("Shop.OnBilling ".length())));
        return replies;
    }

    /**
     * Throws IndexOutOfBoundsException when no reply has arrived yet.
     */
    private JSONObject lastReply() throws Exception {
        List<JSONObject> replies = replies();
        return replies.get(replies.size() - 1);
    }

    @Test
    public void debugLogStartsWithSetDebugAble() {
        GooglePlayPayAPI.ConnectBilling();
        // debugable is false, so nothing is logged under the tag.
        assertTrue(ShadowLog.getLogsForTag("GooglePlayPayAPI").isEmpty());
        GooglePlayPayAPI.SetDebugAble();
        GooglePlayPayAPI.ConnectBilling();
        assertEquals("ConnectBilling", ShadowLog.getLogsForTag("GooglePlayPayAPI").get(0).msg);
    }

    @Test
    public void repliesGoToTheReceiverGiven() {
        GooglePlayPayAPI.InitReceiver("Store", "OnReply");
        GooglePlayPayAPI.ConnectBilling();
        // Checks the raw output, with no looper run, because the connect reply is printed
        // synchronously.
        assertTrue(printed.toString().startsWith("Store.OnReply {"));
    }

    @Test
    public void connectRepliesAndTellsOfALostService() throws Exception {
        GooglePlayPayAPI.ConnectBilling();
        assertEquals("{\"code\":0,\"cmd\":\"ConnectBilling\"}", lastReply().toString());
        // loseService clears ready and calls the state listener's onBillingServiceDisconnected,
        // which produces a reply with only a cmd.
        TestStore.loseService(GooglePlayPayAPI.billingClient);
        assertEquals("{\"cmd\":\"OnBillingDisconnected\"}", lastReply().toString());
    }

    @Test
    public void productDetailsListOnlyTheListedOnes() throws Exception {
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.QuerySkuDetails("inapp", new String[] {"gems_100", "no_such_product"});
        JSONObject reply = lastReply();
        assertEquals("QuerySkuDetails", reply.getString("cmd"));
        assertEquals(0, reply.getInt("code"));
        JSONArray products = new JSONArray(reply.getString("products"));
        assertEquals(1, products.length());
        assertEquals("{\"sku\":\"gems_100\",\"localPrice\":\"USD\",\"price\":\"$0.99\",\"desc\":\"100 gems\"}",
                products.getJSONObject(0).toString());
    }

    @Test
    public void ownedPurchasesOfAnUnpaidStoreAreNone() throws Exception {
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.QueryPurchase("inapp");
        // With nothing owned, items is the string "[]", not a JSON array.
        assertEquals("{\"code\":0,\"items\":\"[]\",\"cmd\":\"QueryPurchase\"}", lastReply().toString());
    }

    @Test
    public void buyOpensThePurchaseScreenThenTellsTheOutcome() throws Exception {
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.QuerySkuDetails("inapp", new String[] {"gems_100"});
        GooglePlayPayAPI.Buy("gems_100");
        List<JSONObject> replies = replies();
        // The replies in order are ConnectBilling, QuerySkuDetails, then Buy with the OK that
        // launchBillingFlow returns, and then the posted update carrying code 1 (USER_CANCELED).
        assertEquals("{\"code\":0,\"cmd\":\"Buy\"}", replies.get(2).toString());
        assertEquals("{\"code\":1,\"cmd\":\"UpdatePurchases\"}", replies.get(3).toString());
    }

    @Test
    public void consumeAndAcknowledgeEchoTheToken() throws Exception {
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.Consume("no-such-token");
        // The service is ready but no purchase holds this token, so ownedResult gives
        // ITEM_NOT_OWNED (8).
        assertEquals("{\"code\":8,\"token\":\"no-such-token\",\"cmd\":\"Consume\"}", lastReply().toString());
        GooglePlayPayAPI.AcknowledgePurchase("no-such-token");
        assertEquals("{\"code\":8,\"token\":\"no-such-token\",\"cmd\":\"AcknowledgePurchase\"}", lastReply().toString());
    }

    @Test
    public void beforeConnectingNothingIsReady() throws Exception {
        // ConnectBilling is never called here.
        GooglePlayPayAPI.QueryPurchase("inapp");
        assertEquals("{\"code\":-100,\"cmd\":\"QueryPurchase\"}", lastReply().toString());
        GooglePlayPayAPI.Buy("gems_100");
        assertEquals("{\"code\":-100,\"cmd\":\"Buy\"}", lastReply().toString());
        GooglePlayPayAPI.QuerySkuDetails("inapp", new String[] {"gems_100"});
        assertFalse(lastReply().has("products"));
    }

    @Test
    public void buyBeforeQueryingDetailsAsksForThemFirst() throws Exception {
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.Buy("gems_100");
        // skuDetailsMap was cleared in startGame and nothing has been queried since.
        assertEquals("{\"code\":-101,\"cmd\":\"Buy\"}", lastReply().toString());
    }

    @Test
    public void aPaidStoreListsOnlyCompletedPurchasesAndTakesTheirTokens() throws Exception {
        String paid = "{\"productId\":\"gems_100\",\"purchaseToken\":\"paid-token\",\"purchaseState\":1}";
        TestStore.hold(paid);
        // This pending purchase (state 2) is held too, and the items reply is expected to leave it
        // out.
        TestStore.hold("{\"productId\":\"gems_500\",\"purchaseToken\":\"pending-token\",\"purchaseState\":2}");
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.QueryPurchase("inapp");
        assertEquals("[" + paid + "]", lastReply().getString("items"));
        GooglePlayPayAPI.AcknowledgePurchase("paid-token");
        assertEquals("{\"code\":0,\"token\":\"paid-token\",\"cmd\":\"AcknowledgePurchase\"}", lastReply().toString());
        // Acknowledging leaves the purchase held, so consuming it still finds the token and
        // removes it; the other order would make the acknowledgement return 8.
        GooglePlayPayAPI.Consume("paid-token");
        assertEquals("{\"code\":0,\"token\":\"paid-token\",\"cmd\":\"Consume\"}", lastReply().toString());
    }
}
