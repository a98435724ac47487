// Stand-in for the ads SDK's rewarded video ad type (its stand-in is RewardedVideoAdImpl).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Lacks the SDK's destroy(Context).
 */
public interface RewardedVideoAd {

    /** Sets the listener. */
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    /** Loads an ad for the unit. */
    void loadAd(String adUnitId, AdRequest request);

    /** Whether an ad is loaded. */
    boolean isLoaded();

    /** Shows the loaded ad. */
    void show();

    /** Pauses with the host. */
    void pause(Context context);

    /** Resumes with the host. */
    void resume(Context context);
}
