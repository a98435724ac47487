// Stand-in for the Play billing client's BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {
    public SkuDetails skuDetails;
    /** SKU to replace. */
    public String oldSku;
    /** Account id. */
    public String accountId;
    /** VR purchase flow. */
    public boolean vrPurchaseFlow;
    /** Replace-SKU proration mode. */
    public int replaceSkusProrationMode;
    /** Developer id. */
    public String developerId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public int getReplaceSkusProrationMode() {
        return replaceSkusProrationMode;
    }

    public boolean getVrPurchaseFlow() {
        return vrPurchaseFlow;
    }
}
