// Stand-in for the Play billing client's Purchase: the purchase JSON and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    /** Order id. */
    public String getOrderId() {
        return parsed.optString("orderId");
    }

    /** The signed purchase JSON. */
    public String getOriginalJson() {
        return json;
    }

    /** 1 purchased, 2 pending (JSON purchaseState 4). */
    public int getPurchaseState() {
        return parsed.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }

    /** Purchase token. */
    public String getPurchaseToken() {
        return parsed.optString("token", parsed.optString("purchaseToken"));
    }

    /** Signature of getOriginalJson(). */
    public String getSignature() {
        return signature;
    }

    /** SKU. */
    public String getSku() {
        return parsed.optString("productId");
    }

    /** Whether the purchase is acknowledged. */
    public boolean isAcknowledged() {
        return parsed.optBoolean("acknowledged", true);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Purchase))
            return false;
        Purchase other = (Purchase) obj;
        // A null json or signature throws NullPointerException here, unlike the Play billing
        // client, which compares both strings null-safely.
        return json.equals(other.getOriginalJson()) && signature.equals(other.getSignature());
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }

    /** The purchases of one query and its result. */
    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public BillingResult getBillingResult() {
            return result;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }

        public int getResponseCode() {
            return result.responseCode;
        }
    }
}
