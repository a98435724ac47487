// Stand-in for the Branch link attribution SDK: no network; a session hands the launch link's
// query parameters to the listener.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    public static Branch instance;

    public static Branch getInstance() {
        return instance;
    }

    /** Makes the one instance for the app. */
    public static Branch getAutoInstance(Context context) {
        if (Branch.instance == null) {
            Branch.instance = new Branch();
        }
        return Branch.instance;
    }

    /**
     * Reads the link's query parameters into a JSONObject (empty without a link) and hands them
     * to the listener on the main thread.
     */
    public void initSession(final BranchReferralInitListener listener, Uri data, Activity activity) {
        // Only the raw query parameters, without the SDK's own keys such as +clicked_branch_link.
        final JSONObject params = new JSONObject();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                try {
                    params.put(name, data.getQueryParameter(name));
                } catch (JSONException e) {
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(params, null);
            }
        });
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
