// Stand-in for the ads SDK's ad request and its builder.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** The request's parameters, as an ad loads them. */
    public final Bundle parameters = new Bundle();

    public static class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
