// Stand-in for the ads SDK's reward item, handed to the rewarded listener.
package com.google.android.gms.ads.reward;

/**
 * No getType or getAmount, unlike the SDK's.
 */
public class RewardItem {
}
