// Stand-in for the ads SDK's entry point: initialisation and the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

public class MobileAds {

    /** Initialises the SDK with the app id: nothing to set up. */
    public static void initialize(Context context, String appId) {
    }

    /** A new rewarded video ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // New on each call; the SDK shares one.
        return new RewardedVideoAdImpl();
    }
}
