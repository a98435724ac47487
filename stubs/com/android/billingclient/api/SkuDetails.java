// Stand-in for the Play billing client's SkuDetails: the SKU's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String json;
    public final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        parsed = new JSONObject(json);
    }

    /** SKU. */
    public String getSku() {
        return parsed.optString("productId");
    }

    /** SKU details token. */
    public String getSkuDetailsToken() {
        return parsed.optString("skuDetailsToken");
    }
}
