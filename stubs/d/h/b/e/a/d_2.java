// Stand-in for the ads SDK's ad request and its builder.
package d.h.b.e.a;

import android.os.Bundle;

public class d_2 {

    /** The request's parameters, as an ad loads them. */
    public final Bundle a = new Bundle();

    public static class a_2 {

        /** Builds the request. */
        public d_2 a() {
            return new d_2();
        }
    }
}
