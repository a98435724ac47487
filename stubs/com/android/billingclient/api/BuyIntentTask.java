// Stand-in for the Play billing client's plain buy intent request: the stand-in has no purchase screen.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class BuyIntentTask implements Callable<Bundle> {
    private final BillingClientImpl client;

    public BuyIntentTask(BillingClientImpl client, String sku, String skuType) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        return client.buyIntent();
    }
}
