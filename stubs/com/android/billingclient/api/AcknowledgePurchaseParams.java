// Stand-in for the Play billing client's AcknowledgePurchaseParams.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    /** Developer payload. */
    public String developerPayload;
    /** Purchase token. */
    public String purchaseToken;

    public AcknowledgePurchaseParams(Object unused) {
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
