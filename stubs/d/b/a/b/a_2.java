// Stand-in for the Play billing client's log and bundle helpers (BillingHelper).
package d.b.a.b;

import android.os.Bundle;
import android.util.Log;

import d.b.a.a.s;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    public static void b(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** RESPONSE_CODE of a bundle: 0 when absent, 6 (ERROR) for no bundle or a wrong type. */
    public static int b(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            b(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer)
            return (Integer) code;
        c(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** DEBUG_MESSAGE of a bundle, or "". */
    public static String a(Bundle bundle, String tag) {
        Object msg = bundle == null ? null : bundle.get("DEBUG_MESSAGE");
        return msg instanceof String ? (String) msg : "";
    }

    /** Purchases of INAPP_PURCHASE_DATA_LIST with INAPP_DATA_SIGNATURE_LIST, or null. */
    public static List<s> a(Bundle bundle) {
        if (bundle == null)
            return null;
        List<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null || signatures == null)
            return null;
        List<s> purchases = new ArrayList<>();
        for (int i = 0; i < data.size() && i < signatures.size(); i++) {
            try {
                purchases.add(new s(data.get(i), signatures.get(i)));
            } catch (JSONException e) {
                c("BillingHelper", "Got an exception trying to decode the purchase: " + e);
            }
        }
        return purchases;
    }
}
