/*
 * Exercises the sounds browser, reached through the main screen's unlock button on an AppHost
 * whose run() advances simulated time and returns the top activity. Helpers render each card's
 * badge state by binding fresh view holders and count highlight guides on the window's decor view.
 * Other helpers capture the next started activity and build a purchase signed with the test
 * application's RSA key, so BillingManager takes it as paid. The tests walk the tab strip, the
 * chained help dialogs, the free card and the click cover, each starting from the statics the test
 * application resets.
 */
package com.dallatia.sleepmindfulness.activity.sleepmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.adapter.MainSecondSoundsAdapter;
import com.dallatia.sleepmindfulness.activity.main.MainActivityTest;
import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivity;
import com.dallatia.sleepmindfulness.activity.subscribe.SubscriptHelpFirstDialog;
import com.dallatia.sleepmindfulness.app.TestAppApplication;
import com.jaydenxiao.guider.HighLightGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Signature;
import java.util.Collections;

import billing.BillingManager;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

@RunWith(RobolectricTestRunner.class)
public class SleepMainSecondActivityTest {
    /**
     * Returns whatever is on top after 3000 ms. The cast fails if the unlock click did not lead to
     * the sounds browser.
     */
    static SleepMainSecondActivity reachSounds(AppHost host) {
        MainActivityTest.reachMain(host).cl_subs_main_unlock.performClick();
        return (SleepMainSecondActivity) host.run(3000);
    }

    /** Each card of the page as its adapter binds it: F shows the free badge, L the lock. */
    static String badges(SleepMainSecondActivity a, int page) {
        RecyclerView rv = a.fragments.get(page).recyclerView;
        MainSecondSoundsAdapter adapter = (MainSecondSoundsAdapter) rv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for each position binds the item on its own, so the result does not
            // depend on which rows the RecyclerView has laid out. View type 0 is used for every
            // position.
            MainSecondSoundsAdapter.SubscribeFourAgeHolder card = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(card, i);
            boolean free = card.card_item_free_btn.getVisibility() == View.VISIBLE;
            // For each card, exactly one of the free badge and the lock may be visible.
            assertEquals(free, card.card_item_lock_btn.getVisibility() != View.VISIBLE);
            sb.append(free ? 'F' : 'L');
        }
        return sb.toString();
    }

    /**
     * Counts only HighLightGuideView children directly under the decor view, so a guide nested
     * deeper is not counted.
     */
    static int guides(SleepMainSecondActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            n += decor.getChildAt(i) instanceof HighLightGuideView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void soundsBrowserTabsGridHelpDialogsAndFreeCard() {
        AppHost host = new AppHost();
        SleepMainSecondActivity s = reachSounds(host);
        String[] titles = s.getResources().getStringArray(R.array.tabs);
        assertEquals(4, s.pager.getAdapter().getCount());
        assertEquals(4, s.tabsbar_second_main.tabsContainer.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) s.tabsbar_second_main.tabsContainer.getChildAt(i)).getText().toString());
        }
        // Page 0 has sixteen cards and only index 1 is free, giving "L" then "F" then fourteen
        // "L"s.
        assertEquals("LFLLLLLLLLLLLLLL", badges(s, 0));

        // The three help dialogs chain through nextDialog. Each try click removes the current
        // dialog and adds the next one, and the last click sets the static subscribed flag.
        SubscriptHelpFirstDialog first = s.helpDialog;
        assertTrue(first.isAdded());
        first.getView().findViewById(R.id.dialog_subscript_try).performClick();
        host.run(1000);
        assertFalse(first.isAdded());
        assertTrue(first.nextDialog.isAdded());
        first.nextDialog.getView().findViewById(R.id.dialog_subscript_try).performClick();
        host.run(1000);
        assertFalse(first.nextDialog.isAdded());
        assertTrue(first.nextDialog.nextDialog.isAdded());
        first.nextDialog.nextDialog.getView().findViewById(R.id.dialog_subscript_try).performClick();
        host.run(4000);
        assertFalse(first.nextDialog.nextDialog.isAdded());
        assertTrue(SleepMainSecondActivity.isSubscribedFlag);

        // With the flag set, tapping the free card's icon now starts the sound player.
        s.fragments.get(0).recyclerView.getChildAt(1).findViewById(R.id.card_item_icon).performClick();
        assertEquals(SoundsGoodActivity.class.getName(), next(host).getComponent().getClassName());
    }

    /** The first activity started from here on (the sound player asks a permission on top of itself). */
    static Intent next(AppHost host) {
        // Records how many activities were started so far, runs 1000 ms, then returns the first
        // one started since, or null. Anything started after that one is ignored.
        int n = host.started.size();
        host.run(1000);
        return host.started.size() > n ? host.started.get(n) : null;
    }

    static Purchase paidPurchase() throws Exception {
        String json = "{\"productId\":\"koala_week_89.99\",\"purchaseToken\":\"t1\",\"orderId\":\"o1\",\"acknowledged\":true}";
        // The signature covers the exact UTF-8 bytes of this JSON and is Base64-encoded without
        // line wraps. Any change to the string after signing makes verification against the public
        // key fail.
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(TestAppApplication.playKey.getPrivate());
        sig.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.encodeToString(sig.sign(), Base64.NO_WRAP));
    }

    @Test
    public void freeCardGuideCoverViewAndSubscribeButton() throws Exception {
        AppHost host = new AppHost();
        SleepMainSecondActivity s = reachSounds(host);
        // only page 0's second card is free, and it does nothing until the subscribed flag is set
        assertEquals("LLLL", badges(s, 1));
        s.fragments.get(0).recyclerView.getChildAt(1).findViewById(R.id.card_item_icon).performClick();
        assertEquals(null, next(host));
        // the guide over the free card shows once
        assertEquals(1, guides(s));
        // Rebinding every card must not add a second guide, so the count stays 1 after the
        // refresh.
        s.fragments.get(0).adapter.notifyDataSetChanged();
        host.run(1000);
        assertEquals(1, guides(s));

        View cover = s.findViewById(R.id.v_disable_click);
        cover.performClick(); // the first dialog is showing: nothing new
        assertEquals(null, next(host));
        assertTrue(s.helpDialog.isAdded());
        s.helpDialog.dismiss();
        host.run(500);
        s.findViewById(R.id.ibtn_subs_second).performClick(); // no case for it
        assertEquals(null, next(host));
        assertFalse(s.helpDialog.isAdded());
        Thread.sleep(800); // past the fast-click window
        // With the help dialog dismissed and the debounce window passed, a cover click shows the
        // dialog again.
        cover.performClick();
        host.run(500);
        assertTrue(s.helpDialog.isAdded());

        // A signed purchase delivered through the purchase-update callback makes the user paid.
        // After another pause past the click window, the cover starts the sound player instead of
        // showing the dialog.
        BillingManager.instance.onPurchasesUpdated(BillingResult.newBuilder().build(), Collections.singletonList(paidPurchase()));
        Thread.sleep(800);
        cover.performClick();
        assertEquals(SoundsGoodActivity.class.getName(), next(host).getComponent().getClassName());
    }
}
