// Stand-in for the Play billing client's SkuDetails: the SKU's JSON.
package d.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class u {
    public final String a;
    public final JSONObject b;

    public u(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    /** SKU. */
    public String a() {
        return b.optString("productId");
    }

    /** SKU details token. */
    public String b() {
        return b.optString("skuDetailsToken");
    }
}
