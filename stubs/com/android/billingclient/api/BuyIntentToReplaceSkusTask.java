// Stand-in for the Play billing client's buy intent request for a SKU update: the stand-in has no purchase screen.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class BuyIntentToReplaceSkusTask implements Callable<Bundle> {
    private final BillingClientImpl client;

    public BuyIntentToReplaceSkusTask(BillingClientImpl client, BillingFlowParams params, String sku) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        return client.buyIntent();
    }
}
