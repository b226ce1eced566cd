package com.priradex.priradex_googleplay_pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priradex.ane.NPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start. Unity can't be had here, so this plays the game's part and no more: it starts
 * NPlayerActivity under Robolectric and calls the plug-in as a game script does, and the UnityPlayer
 * stand-in prints every reply. Not a test; run it with: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(NPlayerActivity.class).setup();
        GooglePlayPayAPI.InitReceiver("IAPManager", "OnBillingMessage");
        GooglePlayPayAPI.SetDebugAble();
        GooglePlayPayAPI.InitBilling();
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.QuerySkuDetails("inapp", new String[] {"gems_100", "gems_500", "no_such_product"});
        GooglePlayPayAPI.QueryPurchase("inapp");
        GooglePlayPayAPI.Buy("gems_100");
        shadowOf(Looper.getMainLooper()).idle();
        GooglePlayPayAPI.Consume("token-of-a-purchase");
        GooglePlayPayAPI.AcknowledgePurchase("token-of-a-purchase");
    }
}
