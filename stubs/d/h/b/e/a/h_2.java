// Stand-in for the ads SDK's interstitial ad: it loads at once, shows nothing and closes at once.
package d.h.b.e.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class h_2 {

    public final Loader a_5 = new Loader();

    public String adUnitId;

    public b_2 listener;

    public h_2(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Loads and shows the ad; its callbacks are posted to the main looper. */
    public class Loader {

        public final Handler handler = new Handler(Looper.getMainLooper());

        public boolean loaded;

        public final Runnable onLoaded = new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.d();
            }
        };

        public final Runnable onClosed = new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        };

        /** Loads an ad for the request. */
        public void a(Bundle request) {
            handler.post(onLoaded);
        }

        /** Whether an ad is loaded. */
        public boolean b() {
            return loaded;
        }

        /** Shows the loaded ad, which closes at once. */
        public void c() {
            if (loaded) {
                loaded = false;
                handler.post(onClosed);
            }
        }

        /** Test-only hook: the pending load fails now with this error code. */
        public void failLoad(int errorCode) {
            handler.removeCallbacks(onLoaded);
            loaded = false;
            listener.a(errorCode);
        }
    }
}
