// Stand-in for the Play billing client's proxy activity: with no purchase screen here, it reports BILLING_UNAVAILABLE to the result receiver and finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            Bundle result = new Bundle();
            result.putString("DEBUG_MESSAGE", BillingResults.BILLING_UNAVAILABLE.debugMessage);
            receiver.send(BillingResults.BILLING_UNAVAILABLE.responseCode, result);
        }
        finish();
    }
}
