/*
 * Shows the launch screen, which plays a bundled video and, after a delay on the main thread,
 * waits for application initialization. Once the application reports it is initialized, it sets up
 * ads once per process and routes to the subscribe screen or the main screen, but only while this
 * activity is still on top of ActivityStack. The wait works either by calling
 * initializationCompleted directly or by registering with EventBus for a sticky DefaultInitTask.
 * Separately, each onStart opens a Branch session and stores a non-empty "~channel" value in the
 * default SharedPreferences under "adChannel".
 */
package com.dallatia.sleepmindfulness.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.VideoView;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.ad.AppBannerAd;
import com.dallatia.sleepmindfulness.app.AppApplication;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;
import com.dallatia.sleepmindfulness.foundation.widget.StatusBarConstraintLayout;
import com.google.android.gms.ads.MobileAds;

import app.ads.InterstitialAdManager;
import app.ads.RewardedAdManager;
import app.core.activity.ActivityStack;
import app.core.task.TaskExecutor;
import app.init.DefaultInitTask;
import app.launch.LaunchActivityTask;
import app.launch.PreparedListener;
import billing.SubscriptionManager;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Routes the user after startup; the static initialized flag is shared by every instance of this
 * activity.
 */
public class LaunchActivity extends BaseActivity {

    public VideoView videoView;

    public MediaPlayer mediaPlayer;

    /**
     * Process-wide flag, so the ads SDK set-up and ad preloading below run at most once, even if
     * the launch screen is created again.
     */
    public static boolean initialized;


    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launch);
        StatusBarConstraintLayout.setDarkStatusBarIcon(this,false);
        // Builds an android.resource URI for the raw resource launch, so VideoView can play it
        // from inside the APK.
        String url = "android.resource://" + this.getPackageName() + "/" + R.raw.launch;
        videoView.setVideoPath(url);
        videoView.setOnPreparedListener(new PreparedListener(this));
        // Initialization is not awaited until 4000 ms have passed, so the video gets at least that
        // long on screen.
        TaskExecutor.getInstance().postToMainDelayed(new LaunchActivityTask(this), 4000L);
    }


    /**
     * Static forwarder to waitForInitialization, for callers that hold only an activity reference.
     */
    public static void proceedToInitialization(LaunchActivity launchActivity){
        launchActivity.waitForInitialization();
    }

    public final void waitForInitialization() {
        // If the application is already initialized, the method is called directly with null; its
        // parameter is never read.
        if (AppApplication.instance.isInitialized()) {

            initializationCompleted(null);
        } else {

            // Because the subscriber is sticky, EventBus delivers the last sticky DefaultInitTask
            // at once on registration, so an event posted before this point is not lost.
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initializationCompleted(DefaultInitTask result) {
        // Re-checks the application state instead of trusting the event, so an early or direct
        // call does nothing until isInitialized is true.
        if (AppApplication.instance.isInitialized() ) {
            if(!initialized){
                AppApplication appApplication = AppApplication.instance;

                MobileAds.initialize(appApplication, "ca-app-pub-0000000000000000~0000000000");

                InterstitialAdManager.getInstance().loadAd();
                RewardedAdManager.getInstance().loadAd();
                AppBannerAd.bannerId = "";

                initialized = true;
            }

            if (!SubscriptionManager.getInstance().hasCachedAds()) {
                // Navigation and finish happen only if this activity is still the top one, so a
                // screen the user has already reached is not covered.
                if (ActivityStack.getInstance().getTopActivity() instanceof LaunchActivity) {
                    ActivityStack.getInstance().startActivityByName(".activity.subscribe.Subscribe", null, -1);
                    finish();
                }
            }
            else {
                if (ActivityStack.getInstance().getTopActivity() instanceof LaunchActivity) {
                    ActivityStack.getInstance().startActivityByName(".activity.main.Main", null, -1);
                    finish();
                }
            }

            // This check is not guarded by the top-activity test, so with a positive state the
            // main screen can be started a second time after either branch above.
            if (SubscriptionManager.getInstance().state > 0) {

                ActivityStack.getInstance().startActivityByName(".activity.main.Main", null, -1);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Called unconditionally, covering the path where waitForInitialization registered this
        // activity.
        EventBus.getDefault().unregister(this);
        // The null checks let destroy run even when the video or the player was never set up.
        if (videoView != null) {
            videoView.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent, so getIntent() in later callbacks such as onStart returns
        // the newest link data rather than the launch intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        Branch.BranchReferralInitListener callback = new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.d("BRANCH SDK", referringParams.toString());

                    String adChannel = referringParams.optString("~channel", "");
                    if (!TextUtils.isEmpty(adChannel)) {
                        // The write runs in the background because commit() writes synchronously.
                        TaskExecutor.getInstance().runInBackground(() -> {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance);
                            sp.edit().putString("adChannel", adChannel).commit();
                        });
                    }

                } else {
                    Log.d("BRANCH SDK", error.getMessage());
                }
            }
        };

        Branch.getInstance().initSession(callback, this.getIntent().getData(), this);
    }

}
