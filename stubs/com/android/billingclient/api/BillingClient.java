// Stand-in for the Play billing client's BillingClient: readiness and the purchases query.
package com.android.billingclient.api;

public abstract class BillingClient {
    /** Whether the client is connected to the billing service. */
    public abstract boolean isReady();

    /** Purchases of a SKU type ("inapp" or "subs"). */
    public abstract Purchase.PurchasesResult queryPurchases(String skuType);
}
