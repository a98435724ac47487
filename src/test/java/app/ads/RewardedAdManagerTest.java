/*
 * Robolectric tests of RewardedAdManager. After an ad closes or fails to load, the manager must
 * swap in a fresh ad instance that is loaded. The future from show must report true only when the
 * ad it showed earned a reward.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallatia.sleepmindfulness.AppHost;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.task.ResultFuture;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdManagerTest {
    /** The started app's manager with its first ad loaded. */
    private static RewardedAdManager loaded() {
        // Launching the host sets the managers up, and loadAd followed by idle leaves a first ad
        // that is loaded.
        new AppHost().launch(null, 100);
        RewardedAdManager manager = RewardedAdManager.getInstance();
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void newAdIsLoadedAfterCloseAndAfterFailure() {
        RewardedAdManager manager = loaded();
        RewardedVideoAdImpl first = (RewardedVideoAdImpl) manager.ad;
        ResultFuture<Boolean> future = manager.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The first ad closed without a reward, so its future completes with FALSE.
        assertEquals(Boolean.FALSE, future.result);
        assertNotSame(first, manager.ad);
        assertTrue(((RewardedVideoAdImpl) manager.ad).isLoaded());
        RewardedVideoAdImpl second = (RewardedVideoAdImpl) manager.ad;
        // Error code 3 on the replacement ad should make the manager create and load yet another
        // instance.
        second.failLoad(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(second, manager.ad);
        assertTrue(((RewardedVideoAdImpl) manager.ad).isLoaded());
    }

    /** A reward earned on one ad is reported for that ad only; the next ad closed without one reports false. */
    @Test
    public void rewardCountsForItsOwnAdOnly() {
        RewardedAdManager manager = loaded();
        ((RewardedVideoAdImpl) manager.ad).earnReward(new RewardItem());
        ResultFuture<Boolean> first = manager.show();
        shadowOf(Looper.getMainLooper()).idle();
        ResultFuture<Boolean> second = manager.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, first.result);
        assertEquals(Boolean.FALSE, second.result);
    }
}
