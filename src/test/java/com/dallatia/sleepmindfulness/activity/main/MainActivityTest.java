/*
 * UI tests for the main screen, reached through the unpaid start path in reachMain. They check the
 * pager and its dots, the unlock panel that page taps fade in and out, and the purchase the panel
 * starts. They also check the menu rows that open the text screens and location settings, and the
 * double back press that closes every activity. Timing is driven through AppHost.run, and the
 * paused Choreographer ties animation frames to that clock.
 */
package com.dallatia.sleepmindfulness.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.settings.TextActivity;
import com.dallatia.sleepmindfulness.activity.sleepmain.SleepMainSecondActivity;
import com.dallatia.sleepmindfulness.activity.subscribe.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import billing.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** From the start, unpaid: subscribe screen's continue, then the first dialog's try button. */
    public static MainActivity reachMain(AppHost host) {
        // Start-up ends on the subscribe screen; its continue opens the first dialog on that same
        // activity, and the dialog's try button leads to the main screen.
        Activity a = host.launch(null, 8000);
        a.findViewById(R.id.btn_subscribe_continue).performClick();
        a = host.run(3000);
        ((SubscribeActivity) a).firstDialog.getView().findViewById(R.id.dialog_subscript_try).performClick();
        return (MainActivity) host.run(3000);
    }

    static boolean back(Activity a) {
        // Only the down event is sent; the return value says whether the activity handled it.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainScreenTogglesUnlockPanelAndOpensSoundsBrowser() {
        AppHost host = new AppHost();
        MainActivity m = reachMain(host);
        // Four pages, with one dot per page.
        assertEquals(4, m.pager.getAdapter().getCount());
        assertEquals(4, m.dots.tabsContainer.getChildCount());
        assertEquals(View.VISIBLE, m.cl_subs_main_unlock.getVisibility());
        // A tap on the first page hides the panel; 2 s outlasts its fade, and a second tap shows
        // it again.
        m.pager.getChildAt(0).performClick();
        host.run(2000);
        assertEquals(View.GONE, m.cl_subs_main_unlock.getVisibility());
        m.pager.getChildAt(0).performClick();
        host.run(2000);
        assertEquals(View.VISIBLE, m.cl_subs_main_unlock.getVisibility());

        // The click starts a purchase for this placement id.
        m.cl_subs_main_unlock.performClick();
        assertEquals("koala_week_89.99", SubscriptionManager.placementId);
        m.onBackPressed(); // ignored while the purchase runs
        // The purchase screen opens above main, and main is not finishing.
        assertEquals(SleepMainSecondActivity.class, host.run(3000).getClass());
        assertFalse(m.isFinishing());
    }

    @Test
    public void menuFirstRowShowsTermsAndBackReturns() throws Exception {
        AppHost host = new AppHost();
        MainActivity m = reachMain(host);
        // The first row opens the terms text screen.
        ListView list = ((MenuFragment) m.getSupportFragmentManager().findFragmentById(R.id.menu_fragment)).listView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity t = host.run(1000);
        assertTrue(t instanceof TextActivity);
        assertEquals(t.getString(R.string.settings_title_terms), ((TextView) t.findViewById(R.id.tv_text_title)).getText().toString());
        // The shown body must equal the terms asset read as UTF-8.
        try (InputStream in = t.getAssets().open("terms.txt")) {
            assertEquals(new String(in.readAllBytes(), "UTF-8"), ((TextView) t.findViewById(R.id.mainWords)).getText().toString());
        }
        t.findViewById(R.id.tv_ic_toolbar_back_black_pressed).performClick();
        // The toolbar back finishes the text screen; settle destroys it and brings main back on
        // top.
        assertEquals(m, host.run(500));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesNoActivity() throws InterruptedException {
        AppHost host = new AppHost();
        MainActivity m = reachMain(host);
        // The first press is handled and only shows the exit toast.
        assertTrue(back(m));
        assertEquals(m.getString(R.string.exit_again), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the window is on the wall clock: outside it, only the toast again
        ShadowToast.reset();
        back(m);
        assertEquals(m.getString(R.string.exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        // This wait stays within the 2-second window opened by the press before it.
        host.run(300);
        back(m); // within the window: every activity finishes
        // A null top means that no activity is left unfinished.
        assertNull(host.run(500));
    }

    @Test
    public void tapsDuringTheFadeAreIgnored() {
        AppHost host = new AppHost();
        MainActivity m = reachMain(host);
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the 1.5 s fade takes 1.5 s
        m.pager.getChildAt(0).performClick();
        // 700 ms into the 1.5 s fade, the second tap is ignored: the flag already says hidden
        // while the panel still shows.
        host.run(700);
        m.pager.getChildAt(0).performClick();
        assertFalse(m.isUnlockVisible);
        assertEquals(View.VISIBLE, m.cl_subs_main_unlock.getVisibility());
        // At 1.7 s in total the fade has ended and the panel is gone.
        host.run(1000);
        assertEquals(View.GONE, m.cl_subs_main_unlock.getVisibility());
        m.pager.getChildAt(0).performClick();
        host.run(700);
        // Again mid-fade, so this tap is ignored and the panel ends fully shown, alpha 1.
        m.pager.getChildAt(0).performClick();
        host.run(1000);
        assertTrue(m.isUnlockVisible);
        assertEquals(1f, m.cl_subs_main_unlock.getAlpha(), 0f);
    }

    @Test
    public void menuRowsAndTheirActions() {
        AppHost host = new AppHost();
        MainActivity m = reachMain(host);
        MenuFragment menu = (MenuFragment) m.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        ListView list = menu.listView;
        String[] names = m.getResources().getStringArray(R.array.menu_en);
        // Three rows, each labelled from the menu_en string array.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_text_en)).getText().toString());
        }
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The third row asks for the location settings screen; the low 16 bits hold the fragment's
        // own request code, because a fragment's request carries extra bits above them.
        IntentForResult location = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.intent.getAction());
        assertEquals(9003, location.requestCode & 0xffff);
        // The adapter records the clicked row as selected.
        assertEquals(2, menu.menuAdapter.selectedPosition);

        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity t = host.run(1000);
        assertEquals(t.getString(R.string.settings_title_privacy), ((TextView) t.findViewById(R.id.tv_text_title)).getText().toString());
        // The CONTENT extra names the asset file the text screen shows.
        assertEquals("privacy.txt", t.getIntent().getStringExtra("CONTENT"));
        assertEquals(1, menu.menuAdapter.selectedPosition);
    }
}
