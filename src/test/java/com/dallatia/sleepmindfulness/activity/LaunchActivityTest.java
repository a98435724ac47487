/*
 * Follows the app's start from LaunchActivity. An unpaid start ends on the subscribe screen, and a
 * signed purchase broadcast during the splash leads to the main screen. A "~channel" query
 * parameter in the launch link is stored as the adChannel preference and sent inside the options
 * JSON of a purchase. optionsOfContinue captures that JSON by putting a BillingManager subclass
 * into the static instance field that records what purchaseSku receives.
 */
package com.dallatia.sleepmindfulness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.main.MainActivity;
import com.dallatia.sleepmindfulness.activity.subscribe.SubscribeActivity;
import com.dallatia.sleepmindfulness.app.TestAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.task.ResultFuture;
import billing.BillingManager;
import com.android.billingclient.api.Purchase;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void unpaidStartReachesSubscribeScreen() {
        // With no purchase, 8 s of start-up is enough to leave the splash for the subscribe
        // screen.
        assertEquals(SubscribeActivity.class, new AppHost().launch(null, 8000).getClass());
    }

    /** The splash plays its video by number; a purchase update signed with the test's key, for the placement it checks, routes to the main screen. */
    @Test
    public void paidStartReachesMainScreen() throws Exception {
        AppHost host = new AppHost();
        // After only 2 s the splash is still the top activity.
        LaunchActivity splash = (LaunchActivity) host.launch(null, 2000);
        Uri video = Uri.parse(shadowOf(splash.videoView).getVideoPath());
        // The video path's last segment is a resource number, parsed and compared to the raw
        // launch resource.
        assertEquals(R.raw.launch, Integer.parseInt(video.getLastPathSegment()));

        // Hand-written purchase JSON with an empty productId; it is signed the same way as
        // BillingManagerTest.signed.
        String json = "{\"productId\":\"\",\"purchaseToken\":\"t1\",\"orderId\":\"o1\",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(TestAppApplication.playKey.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        // Sent without a RESPONSE_CODE extra; the manager still routes the start to the main
        // screen.
        splash.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(json)))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList(
                        Base64.encodeToString(signer.sign(), Base64.NO_WRAP)))));
        // 4 s more is enough to finish the splash and land on the main screen.
        assertEquals(MainActivity.class, host.run(4000).getClass());
    }

    @Test
    public void linkChannelIsSavedAndSentWithPurchase() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.launch("https://x.test/open?~channel=abc", 8000);
        assertEquals(SubscribeActivity.class, top.getClass());
        // The value of the link's "~channel" parameter is stored under adChannel.
        assertEquals("abc", PreferenceManager.getDefaultSharedPreferences(top).getString("adChannel", null));
        assertEquals("{\"adChannel\":\"abc\"}", optionsOfContinue(host, top));
    }

    @Test
    public void linkWithoutChannelSavesNothingAndSendsNull() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.launch("https://x.test/open?other=1", 8000);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(top).contains("adChannel"));
        // Without a channel no preference is written, and the options carry the string "NULL".
        assertEquals("{\"adChannel\":\"NULL\"}", optionsOfContinue(host, top));
    }

    /** Clicks the subscribe screen's continue and returns the options JSON that reaches purchaseSku. */
    private static String optionsOfContinue(AppHost host, Activity subscribe) throws Exception {
        final String[] options = new String[1];
        // The replacement stays in the static field after this method returns, and is built with
        // the test key's public half, Base64 without line wraps.
        BillingManager.instance = new BillingManager(subscribe.getApplication(),
                Base64.encodeToString(TestAppApplication.playKey.getPublic().getEncoded(), Base64.NO_WRAP)) {
            @Override
            public ResultFuture<List<Purchase>> purchaseSku(Activity activity, String skuId, String accountId) {
                // The options JSON arrives as the accountId argument; the returned future never
                // completes, so no purchase proceeds.
                options[0] = accountId;
                return new ResultFuture<>();
            }
        };
        subscribe.findViewById(R.id.btn_subscribe_continue).performClick();
        // 200 ms lets the click's handling reach purchaseSku.
        host.run(200);
        return options[0];
    }
}
