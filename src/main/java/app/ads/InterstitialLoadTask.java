/*
 * Runnable that calls loadAd on its manager, used to post interstitial ad reloads.
 */
package app.ads;

public class InterstitialLoadTask implements Runnable {

    public final InterstitialAdManager manager;

    public InterstitialLoadTask(InterstitialAdManager 器) {
        manager = 器;
    }

    @Override
    public void run() {
        manager.loadAd();
    }
}
