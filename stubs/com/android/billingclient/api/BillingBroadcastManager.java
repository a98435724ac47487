// Stand-in for the Play billing client's broadcast manager: its receiver hands purchase update broadcasts to the listener.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.util.BillingHelper;

public class BillingBroadcastManager {
    public final Context context;
    public final BillingBroadcastReceiver receiver;

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        receiver = new BillingBroadcastReceiver(listener);
    }

    public PurchasesUpdatedListener getListener() {
        return receiver.listener;
    }

    public class BillingBroadcastReceiver extends BroadcastReceiver {
        public final PurchasesUpdatedListener listener;
        /** Whether the receiver is registered. */
        public boolean registered;

        public BillingBroadcastReceiver(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.responseCode = BillingHelper.getResponseCodeFromBundle(extras, "BillingBroadcastManager");
            builder.debugMessage = BillingHelper.getDebugMessageFromBundle(extras, "BillingBroadcastManager");
            listener.onPurchasesUpdated(builder.build(), BillingHelper.extractPurchases(extras));
        }
    }
}
