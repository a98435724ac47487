// Stand-in for the Play billing client: as on a device without the Play billing service, it never connects by itself and holds no purchases.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.android.billingclient.util.BillingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl extends BillingClient {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int clientState;
    public final String libraryVersion = "2.0.3";
    public final BillingBroadcastManager broadcastManager;
    public final Context applicationContext;
    /** Child-directed setting. */
    public final int childDirected;
    /** Under-age-of-consent setting. */
    public final int underAgeOfConsent;
    public BillingServiceConnection serviceConnection;
    /** What the bound service supports: subscriptions, their update, extra params, API 8, API 9. */
    public boolean subscriptionsSupported, subscriptionUpdateSupported, extraParamsSupported, apiEightSupported, apiNineSupported;
    /** Pending purchases enabled. */
    public final boolean pendingPurchasesEnabled;
    /** Receives the purchase screen's result. */
    public final ResultReceiver purchaseResultReceiver;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * TEST-ONLY: purchases the billing service holds, by SKU type ("inapp", "subs"). Empty unless a
     * test's own call adds some; nothing in the app touches it.
     */
    public final Map<String, List<Purchase>> testPurchases = new ConcurrentHashMap<>();

    /** TEST-ONLY: the SKU details the billing service knows, by SKU type. Empty unless a test's own call adds some. */
    public final Map<String, List<SkuDetails>> testSkuDetails = new ConcurrentHashMap<>();

    /**
     * TEST-ONLY: a test's own call, as if the billing service had bound: the client is connected and
     * the setup listener of the last connection attempt hears OK. Nothing in the app calls it.
     */
    public void testConnect() {
        if (serviceConnection == null)
            serviceConnection = new BillingServiceConnection(null, null);
        serviceConnection.onServiceConnected(null, null);
    }

    public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent,
                             boolean enablePendingPurchases, final PurchasesUpdatedListener listener) {
        applicationContext = context.getApplicationContext();
        this.childDirected = childDirected;
        this.underAgeOfConsent = underAgeOfConsent;
        pendingPurchasesEnabled = enablePendingPurchases;
        broadcastManager = new BillingBroadcastManager(applicationContext, listener);
        purchaseResultReceiver = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                BillingResult.Builder builder = BillingResult.newBuilder();
                builder.responseCode = resultCode;
                builder.debugMessage = BillingHelper.getDebugMessageFromBundle(resultData, "BillingClient");
                listener.onPurchasesUpdated(builder.build(), BillingHelper.extractPurchases(resultData));
            }
        };
    }

    @Override
    public boolean isReady() {
        return clientState == 2;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady())
            return new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
        if (TextUtils.isEmpty(skuType)) {
            BillingHelper.logWarn("BillingClient", "Please provide a valid SKU type.");
            return new Purchase.PurchasesResult(BillingResults.EMPTY_SKU_TYPE, null);
        }
        List<Purchase> held = testPurchases.get(skuType);
        return new Purchase.PurchasesResult(BillingResults.OK, held == null ? new ArrayList<Purchase>() : new ArrayList<>(held));
    }

    /** Runs the call in the background; after 95% of timeout an unfinished call is cancelled and onTimeout runs. */
    public <T> Future<T> executeAsync(Callable<T> callable, long timeout, final Runnable onTimeout) {
        try {
            final Future<T> task = executor.submit(callable);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!task.isDone() && !task.isCancelled()) {
                        task.cancel(true);
                        BillingHelper.logWarn("BillingClient", "Async task is taking too long, cancel it!");
                        if (onTimeout != null)
                            onTimeout.run();
                    }
                }
            }, (long) (timeout * 0.95));
            return task;
        } catch (Exception ex) {
            BillingHelper.logWarn("BillingClient", "Async task throws exception " + ex);
            return null;
        }
    }

    /** A failed purchase flow is told to the purchases listener. */
    public void broadcastFailureToListener(BillingResult result) {
        broadcastManager.getListener().onPurchasesUpdated(result, null);
    }

    /** Purchases of a SKU type in VR: the stand-in's service has none. */
    public BillingResult isBillingSupportedOnVr(String skuType) {
        // This stub always gives FEATURE_NOT_SUPPORTED, whatever the SKU type. The Play billing
        // client asks the bound service instead, so it can also answer OK.
        return BillingResults.FEATURE_NOT_SUPPORTED;
    }

    /** Result of a call that could not be scheduled. */
    public BillingResult getBillingResultForNullFutureResult() {
        return clientState == 0 || clientState == 3 ? BillingResults.SERVICE_DISCONNECTED : BillingResults.INTERNAL_ERROR;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Whether a held purchase has this token. */
    public boolean holds(String purchaseToken) {
        for (List<Purchase> purchases : testPurchases.values())
            for (Purchase purchase : purchases)
                if (purchaseToken.equals(purchase.getPurchaseToken()))
                    return true;
        return false;
    }

    /** The stand-in has no purchase screen: BILLING_UNAVAILABLE. */
    public Bundle buyIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BillingResults.BILLING_UNAVAILABLE.responseCode);
        bundle.putString("DEBUG_MESSAGE", BillingResults.BILLING_UNAVAILABLE.debugMessage);
        return bundle;
    }

    /** Connection to the billing service; tells the setup listener when it binds. */
    public final class BillingServiceConnection implements ServiceConnection {
        private final BillingClientStateListener listener;

        public BillingServiceConnection(BillingClientStateListener listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The bound service speaks API 9 with subscriptions and extra params.
            subscriptionsSupported = subscriptionUpdateSupported = extraParamsSupported = apiEightSupported = apiNineSupported = true;
            clientState = 2;
            if (listener != null)
                listener.onBillingSetupFinished(BillingResults.OK);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            clientState = 0;
        }
    }
}
