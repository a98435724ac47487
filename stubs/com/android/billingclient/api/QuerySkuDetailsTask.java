// Stand-in for the Play billing client's SKU details query task: the stand-in's service knows only the SKUs a test's own call gives it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QuerySkuDetailsTask implements Callable<Void> {
    private final BillingClientImpl client;
    private final String skuType;
    private final List<String> skuList;
    private final SkuDetailsResponseListener listener;

    public QuerySkuDetailsTask(BillingClientImpl client, String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.skuList = skuList;
        this.listener = listener;
    }

    @Override
    public Void call() {
        // The known details of the asked SKUs; a SKU the service doesn't know is left out.
        final List<SkuDetails> details = new ArrayList<>();
        List<SkuDetails> known = client.testSkuDetails.get(skuType);
        if (known != null)
            for (SkuDetails detail : known)
                if (skuList.contains(detail.getSku()))
                    details.add(detail);
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResults.OK, details);
            }
        });
        return null;
    }
}
