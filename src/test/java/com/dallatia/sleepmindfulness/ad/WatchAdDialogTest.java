/*
 * Tests WatchAdDialog.requestReward, which shows the dialog over the top activity and returns a
 * ResultFuture completed from the rewarded ad's outcome. play() launches the app and finds the
 * dialog among the top activity's fragments. It then presses the dialog's play button and, when
 * asked, has the ad implementation grant a reward before 300 ms of simulated time pass.
 */
package com.dallatia.sleepmindfulness.ad;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.RewardedAdManager;
import app.core.task.ResultFuture;

@RunWith(RobolectricTestRunner.class)
public class WatchAdDialogTest {
    final AppHost host = new AppHost();
    WatchAdDialog dialog;

    ResultFuture<Boolean> play(boolean earn) {
        FragmentActivity top = (FragmentActivity) host.launch(null, 8000);
        ResultFuture<Boolean> future = WatchAdDialog.requestReward();
        host.run(100);
        // The dialog is added by a transaction, so the 100 ms run above is needed before it
        // appears in the fragment list.
        for (Fragment f : top.getSupportFragmentManager().getFragments()) {
            if (f instanceof WatchAdDialog) dialog = (WatchAdDialog) f;
        }
        dialog.getDialog().findViewById(R.id.btn_Play_watch_ads).performClick();
        if (earn) {
            ((RewardedVideoAdImpl) RewardedAdManager.getInstance().ad).earnReward(new RewardItem());
        }
        host.run(300);
        return future;
    }

    @Test
    public void rewardCompletesTheFutureAndClosesTheDialog() {
        ResultFuture<Boolean> future = play(true);
        assertEquals(Boolean.TRUE, future.result);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void noRewardCompletesFalseAndTheDialogStays() {
        assertEquals(Boolean.FALSE, play(false).result);
        assertTrue(dialog.isAdded());
    }
}
