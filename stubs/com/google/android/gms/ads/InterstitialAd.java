// Stand-in for the ads SDK's interstitial ad: it loads at once, shows nothing and closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public String adUnitId;

    public AdListener listener;

    public boolean loaded;

    public final Runnable onLoaded = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            listener.onAdLoaded();
        }
    };

    public final Runnable onClosed = new Runnable() {
        @Override
        public void run() {
            listener.onAdClosed();
        }
    };

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request; the callback is posted to the main looper. */
    public void loadAd(AdRequest adRequest) {
        // Loads without a unit id, where the SDK throws IllegalStateException.
        handler.post(onLoaded);
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    public void show() {
        if (loaded) {
            loaded = false;
            handler.post(onClosed);
        }
    }

    /** Test-only hook: the pending load fails now with this error code. */
    public void failLoad(int errorCode) {
        handler.removeCallbacks(onLoaded);
        loaded = false;
        listener.onAdFailedToLoad(errorCode);
    }
}
