// Stand-in for the Play billing client's SKU details timeout: reports SERVICE_TIMEOUT.
package com.android.billingclient.api;

public class QuerySkuDetailsTimeout implements Runnable {
    private final SkuDetailsResponseListener listener;

    public QuerySkuDetailsTimeout(BillingClientImpl client, SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
    }
}
