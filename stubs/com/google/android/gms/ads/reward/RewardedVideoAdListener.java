// Stand-in for the ads SDK's rewarded video ad listener.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    /** The ad was loaded. */
    void onRewardedVideoAdLoaded();

    /** The user earned this reward. */
    void onRewarded(RewardItem rewardItem);

    /** The ad was opened. */
    void onRewardedVideoAdOpened();

    /** The video started. */
    void onRewardedVideoStarted();

    /** The ad was closed. */
    void onRewardedVideoAdClosed();

    /** The video completed. */
    void onRewardedVideoCompleted();

    /** The user left the application from the ad. */
    void onRewardedVideoAdLeftApplication();

    /** The load failed with this error code. */
    void onRewardedVideoAdFailedToLoad(int errorCode);
}
