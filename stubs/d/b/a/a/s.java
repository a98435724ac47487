// Stand-in for the Play billing client's Purchase: the purchase JSON and its signature.
package d.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class s {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public s(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    /** Order id. */
    public String a() {
        return parsed.optString("orderId");
    }

    /** The signed purchase JSON. */
    public String b() {
        return json;
    }

    /** 1 purchased, 2 pending (JSON purchaseState 4). */
    public int c() {
        return parsed.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }

    /** Purchase token. */
    public String d() {
        return parsed.optString("token", parsed.optString("purchaseToken"));
    }

    /** Signature of b(). */
    public String e() {
        return signature;
    }

    /** SKU. */
    public String f() {
        return parsed.optString("productId");
    }

    /** Whether the purchase is acknowledged. */
    public boolean g() {
        return parsed.optBoolean("acknowledged", true);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof s))
            return false;
        s other = (s) obj;
        return json.equals(other.b()) && signature.equals(other.e());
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
    public static class a_2 {
        private final q result;
        private final List<s> purchases;

        public a_2(q result, List<s> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public q a() {
            return result;
        }

        public List<s> b() {
            return purchases;
        }

        public int c() {
            return result.a;
        }
    }
}
