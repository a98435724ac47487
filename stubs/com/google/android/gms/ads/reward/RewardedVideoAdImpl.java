// Stand-in for the ads SDK's rewarded video ad: loads at once, shows nothing, closes at once unrewarded.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAdImpl implements RewardedVideoAd {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public RewardedVideoAdListener listener;

    public boolean loaded;

    public final Runnable onLoaded = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        }
    };

    public final Runnable onClosed = new Runnable() {
        @Override
        public void run() {
            listener.onRewardedVideoAdClosed();
        }
    };

    /** Sets the listener. */
    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit; the callback is posted to the main looper. */
    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(onLoaded);
    }

    /** Whether an ad is loaded. */
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    @Override
    public void show() {
        if (loaded) {
            loaded = false;
            // Closes with no opened, started, completed or onRewarded callback, which the SDK
            // sends as the video plays.
            handler.post(onClosed);
        }
    }

    /** Pauses with the host: nothing plays. */
    @Override
    public void pause(Context context) {
    }

    /** Resumes with the host: nothing plays. */
    @Override
    public void resume(Context context) {
    }

    /** Test-only hook: the pending load fails now with this error code. */
    public void failLoad(int errorCode) {
        handler.removeCallbacks(onLoaded);
        loaded = false;
        listener.onRewardedVideoAdFailedToLoad(errorCode);
    }

    /** Test-only hook: the user earns this reward now. */
    public void earnReward(RewardItem rewardItem) {
        listener.onRewarded(rewardItem);
    }
}
