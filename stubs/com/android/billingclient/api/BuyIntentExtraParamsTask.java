// Stand-in for the Play billing client's buy intent request with extra params: the stand-in has no purchase screen.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class BuyIntentExtraParamsTask implements Callable<Bundle> {
    private final BillingClientImpl client;

    public BuyIntentExtraParamsTask(BillingClientImpl client, int apiVersion, String sku, String skuType, Bundle extraParams) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        return client.buyIntent();
    }
}
