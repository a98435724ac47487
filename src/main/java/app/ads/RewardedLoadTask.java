/*
 * Runnable that calls loadAd on its manager, used to post rewarded ad reloads.
 */
package app.ads;

public class RewardedLoadTask implements Runnable {

    public final RewardedAdManager manager;

    public RewardedLoadTask(RewardedAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadAd();
    }
}
