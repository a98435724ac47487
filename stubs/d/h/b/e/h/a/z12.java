// Stand-in for the ads SDK's entry point: initialisation and the rewarded video ad.
package d.h.b.e.h.a;

import android.content.Context;

import d.h.b.e.a.t.b_2;

public class z12 {

    public static final z12 instance = new z12();

    public static z12 a() {
        return instance;
    }

    /** Initialises the SDK with the app id: nothing to set up. */
    public void a(Context context, String appId, Object settings) {
    }

    /** A new rewarded video ad. */
    public b_2 a(Context context) {
        return new qe();
    }
}
