// Stand-in for the ads SDK's rewarded video ad: loads at once, shows nothing, closes at once unrewarded.
package d.h.b.e.h.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.h.b.e.a.d_2;
import d.h.b.e.a.t.b_2;
import d.h.b.e.a.t.c_2;

public class qe implements b_2 {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public c_2 listener;

    public boolean loaded;

    public final Runnable onLoaded = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            listener.M();
        }
    };

    public final Runnable onClosed = new Runnable() {
        @Override
        public void run() {
            listener.G();
        }
    };

    /** Sets the listener. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit; the callback is posted to the main looper. */
    public void a(String adUnitId, d_2 request) {
        handler.post(onLoaded);
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    public void b() {
        if (loaded) {
            loaded = false;
            handler.post(onClosed);
        }
    }

    /** Pauses with the host: nothing plays. */
    public void a(Context context) {
    }

    /** Resumes with the host: nothing plays. */
    public void b(Context context) {
    }

    /** Test-only hook: the pending load fails now with this error code. */
    public void failLoad(int errorCode) {
        handler.removeCallbacks(onLoaded);
        loaded = false;
        listener.b(errorCode);
    }

    /** Test-only hook: the user earns this reward now. */
    public void earnReward(oe rewardItem) {
        listener.a(rewardItem);
    }
}
