/*
 * Tests the subscribe screen, which the start flow reaches within 8000 ms, through its buttons,
 * its banner and the billing state. BillingManager's client is the test implementation: its
 * testPurchases and testConnect let a test choose what the store holds and when it connects.
 * Without a connection, the continue button ends in a failure toast and the first dialog. Each
 * test gets a fresh AppHost and, through the test application, fresh statics, so placementId
 * starts empty.
 */
package com.dallatia.sleepmindfulness.activity.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClientImpl;
import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.guide.GuideActivity;
import com.dallatia.sleepmindfulness.activity.main.MainActivity;
import com.dallatia.sleepmindfulness.activity.settings.TextActivity;
import com.dallatia.sleepmindfulness.foundation.widget.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Scanner;

import billing.BillingManager;
import billing.BillingManagerTest;
import billing.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {
    private final AppHost host = new AppHost();

    private SubscribeActivity start() {
        // The cast fails if the start flow ends on a different screen.
        return (SubscribeActivity) host.launch(null, 8000);
    }

    private static boolean progressShown(SubscribeActivity a) {
        // Looks for a ProgressDialog among the screen's fragments. Pending transactions must be
        // executed first, or a just-shown dialog is not listed.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void continueUnpaidShowsFailureToastThenFirstDialog() {
        SubscribeActivity a = start();
        a.findViewById(R.id.btn_subscribe_continue).performClick();
        // Runs the show transaction at once, so the progress dialog is visible before any
        // simulated time passes.
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(progressShown(a));
        host.run(1000);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips);
        // The failure message appears in the toast_tips text of the custom toast view.
        assertEquals("Service disconnected.", toast.getText().toString());
        assertTrue(a.firstDialog.isAdded());
        assertFalse(progressShown(a));
    }

    @Test
    public void firstDialogTryOpensMainAndFinishesSubscribe() {
        SubscribeActivity a = start();
        a.findViewById(R.id.btn_subscribe_later).performClick();
        host.run(500);
        a.firstDialog.getView().findViewById(R.id.dialog_subscript_try).performClick();
        // The try button opens the main screen within 1500 ms, sets the placement to the product
        // ID asserted next, and finishes the subscribe screen.
        assertEquals(MainActivity.class, host.run(1500).getClass());
        assertEquals("koala_week_89.99", SubscriptionManager.placementId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyOpensTextScreen() throws Exception {
        SubscribeActivity a = start();
        a.findViewById(R.id.tv_subscribe_privacy).performClick();
        Activity text = host.run(500);
        assertEquals(TextActivity.class, text.getClass());
        assertEquals(a.getString(R.string.settings_title_privacy), ((TextView) text.findViewById(R.id.tv_text_title)).getText().toString());
        // Reads the whole asset, because the \A delimiter matches only at the start of the input,
        // so next() returns everything.
        String privacy = new Scanner(a.getAssets().open("privacy.txt"), "UTF-8").useDelimiter("\\A").next();
        assertEquals(privacy, ((TextView) text.findViewById(R.id.mainWords)).getText().toString());
    }

    @Test
    public void bannerOfSixImagesScrollsByItself() {
        SubscribeActivity a = start();
        // Integer.MAX_VALUE items make the banner effectively endless. Position % 6 picks the
        // image, so position 13 shows images[1], which is add_place_2.
        assertEquals(Integer.MAX_VALUE, a.rvScrollview.getAdapter().getItemCount());
        int[] images = {R.drawable.add_place_1, R.drawable.add_place_2, R.drawable.add_place_3,
                R.drawable.add_place_4, R.drawable.add_place_6, R.drawable.add_place_5};
        int offset = a.rvScrollview.computeHorizontalScrollOffset();
        host.run(1000);
        // The offset has to grow within 1000 ms without any touch.
        assertTrue(a.rvScrollview.computeHorizontalScrollOffset() > offset);
        assertTrue(a.rvScrollview.getChildCount() > 0);
        for (int i = 0; i < a.rvScrollview.getChildCount(); i++) {
            int position = a.rvScrollview.getChildAdapterPosition(a.rvScrollview.getChildAt(i));
            ImageView icon = a.rvScrollview.getChildAt(i).findViewById(R.id.img_icon_list_item);
            assertEquals(images[position % 6], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void paidOpensGuideThenMain() throws Exception {
        SubscribeActivity a = start();
        // A purchase for the current placement (""), bought elsewhere: the service holds it and binds.
        BillingClientImpl client = (BillingClientImpl) BillingManager.instance.billingClient;
        client.testPurchases.put("subs", Collections.singletonList(BillingManagerTest.signed("", "t1", 0, true)));
        client.testConnect();
        host.run(1000);
        // Connecting with the owned purchase does not yet open the guide, and the GUIDE preference
        // is still unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("GUIDE", false));
        // A configuration change (rotation) opens the screen again, which checks the subscription.
        host.controllerOf(a).recreate();
        Activity guide = host.run(500);
        assertEquals(GuideActivity.class, guide.getClass());
        // The guide screen stores that it was shown in the default shared preferences, and a click
        // on its root moves on to the main screen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("GUIDE", false));
        guide.findViewById(R.id.guide_root).performClick();
        assertEquals(MainActivity.class, host.run(500).getClass());
    }
}
