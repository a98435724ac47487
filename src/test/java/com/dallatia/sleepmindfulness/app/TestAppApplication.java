package com.dallatia.sleepmindfulness.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.dallatia.sleepmindfulness.services.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.TimeUnit;

import com.dallatia.sleepmindfulness.activity.LaunchActivity;
import com.dallatia.sleepmindfulness.activity.sleepmain.SleepMainSecondActivity;
import com.dallatia.sleepmindfulness.activity.sounds.SoundsGoodActivity;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import app.ads.InterstitialAdManager;
import app.ads.RewardedAdManager;
import app.calorie.ActivitiesDb;
import app.calorie.CaloriesDb;
import app.calorie.FoodsDb;
import app.calorie.FrequentDb;
import app.calorie.RecentDb;
import app.core.AppContext;
import app.core.activity.ActivityStack;
import app.core.db.DbManager;
import app.core.task.TaskExecutor;
import billing.BillingManager;
import billing.SubscriptionManager;
import io.branch.referral.Branch;
import ui.toast.ToastHelper;

/**
 * Robolectric's application for the tests and the start: the real AppApplication, after the host's
 * part (PlayerService's binder for bindService, media info for MediaPlayer) and the Play public key,
 * which is made here at run time. Only a test's own call signs with its private half.
 */
public class TestAppApplication extends AppApplication {
    public static KeyPair playKey;

    @Override
    public void onCreate() {
        // Runs first, before the billing setup and super.onCreate, so both see fresh statics
        // instead of a previous test's singletons.
        newProcess();
        try {
            // newProcess never clears playKey, so one RSA pair serves every test in the JVM, and a
            // test can sign with playKey.getPrivate().
            if (playKey == null) {
                playKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            }
            // BillingManager.instance was just set to null, so this call builds the manager with
            // the X.509 public key as one-line Base64.
            BillingManager.getInstance(this, Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Every media source reports a length of 60,000 ms. Player tests rely on this for seek
        // clamping and for the duration they hear.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Intent intent = new Intent(this, PlayerService.class);
        // Registered before super.onCreate, so a bind to PlayerService from there gets this
        // service's binder.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, PlayerService.class),
                Robolectric.buildService(PlayerService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }

    /** Robolectric keeps static fields from test to test: give each test the statics of a new process. */
    private static void newProcess() {
        TaskExecutor last = TaskExecutor.instance;
        if (last != null) {
            // The last test's background work ends with its process, and its posts with it.
            last.pool.shutdown();
            try {
                // Waits at most 5 s. The handler is cleared only after this, so posts made by the
                // ending tasks are dropped too.
                last.pool.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            last.mainHandler.removeCallbacksAndMessages(null);
        }
        CaloriesDb.instance = null;
        FrequentDb.instance = null;
        FoodsDb.instance = null;
        RecentDb.instance = null;
        ActivitiesDb.instance = null;
        DbManager.lockMap.clear();
        DbManager.queueMap.clear();
        ActivityStack.instance = null;
        TaskExecutor.instance = null;
        AppContext.instance = new AppContext();
        InterstitialAdManager.instance = null;
        RewardedAdManager.instance = null;
        BillingManager.instance = null;
        SubscriptionManager.instance = null;
        SubscriptionManager.placementId = "";
        SoundsGoodActivity.instance = null;
        SoundsGoodActivity.isPlaying = false;
        SleepMainSecondActivity.hasShownHint = false;
        SleepMainSecondActivity.isSubscribedFlag = false;
        LaunchActivity.initialized = false;
        ToastHelper.sharedInstance = null;
        Branch.instance = null;
        try {
            // Clearing EventBus's private defaultInstance makes the next getDefault() build a new
            // bus, with no subscribers left from earlier tests.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ButterKnife re-enables clicks by a post that a finished test's looper may never run.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
