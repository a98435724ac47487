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

import d.b.a.a.c_2;
import d.b.a.a.o;
import d.b.a.a.q;
import d.b.a.a.r;
import d.b.a.a.s;
import d.b.a.a.t;
import d.b.a.a.u;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl extends d.b.a.a.d_2 {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final String b = "2.0.3";
    public final c_2 d_4;
    public final Context e;
    /** Child-directed setting. */
    public final int f;
    /** Under-age-of-consent setting. */
    public final int g;
    public d_2 i;
    /** What the bound service supports: subscriptions, their update, extra params, API 8, API 9. */
    public boolean j, k, l, m, n;
    /** Pending purchases enabled. */
    public final boolean p;
    /** Receives the purchase screen's result. */
    public final ResultReceiver r_2;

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
    public final Map<String, List<s>> testPurchases = new ConcurrentHashMap<>();

    /** TEST-ONLY: the SKU details the billing service knows, by SKU type. Empty unless a test's own call adds some. */
    public final Map<String, List<u>> testSkuDetails = new ConcurrentHashMap<>();

    /**
     * TEST-ONLY: a test's own call, as if the billing service had bound: the client is connected and
     * the setup listener of the last connection attempt hears OK. Nothing in the app calls it.
     */
    public void testConnect() {
        if (i == null)
            i = new d_2(null, null);
        i.onServiceConnected(null, null);
    }

    public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent,
                             boolean enablePendingPurchases, final t listener) {
        e = context.getApplicationContext();
        f = childDirected;
        g = underAgeOfConsent;
        p = enablePendingPurchases;
        d_4 = new c_2(e, listener);
        r_2 = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                q.b_2 builder = q.a();
                builder.a = resultCode;
                builder.b = d.b.a.b.a_2.a(resultData, "BillingClient");
                listener.a(builder.a(), d.b.a.b.a_2.a(resultData));
            }
        };
    }

    @Override
    public boolean a() {
        return a == 2;
    }

    @Override
    public s.a_2 a(String skuType) {
        if (!a())
            return new s.a_2(r.n, null);
        if (TextUtils.isEmpty(skuType)) {
            d.b.a.b.a_2.c("BillingClient", "Please provide a valid SKU type.");
            return new s.a_2(r.f, null);
        }
        List<s> held = testPurchases.get(skuType);
        return new s.a_2(r.m, held == null ? new ArrayList<s>() : new ArrayList<>(held));
    }

    /** Runs the call in the background; after 95% of timeout an unfinished call is cancelled and onTimeout runs. */
    public <T> Future<T> a(Callable<T> callable, long timeout, final Runnable onTimeout) {
        try {
            final Future<T> task = executor.submit(callable);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!task.isDone() && !task.isCancelled()) {
                        task.cancel(true);
                        d.b.a.b.a_2.c("BillingClient", "Async task is taking too long, cancel it!");
                        if (onTimeout != null)
                            onTimeout.run();
                    }
                }
            }, (long) (timeout * 0.95));
            return task;
        } catch (Exception ex) {
            d.b.a.b.a_2.c("BillingClient", "Async task throws exception " + ex);
            return null;
        }
    }

    /** A failed purchase flow is told to the purchases listener. */
    public void a(q result) {
        d_4.a().a(result, null);
    }

    /** Purchases of a SKU type in VR: the stand-in's service has none. */
    public q b(String skuType) {
        return r.h;
    }

    /** Result of a call that could not be scheduled. */
    public q c() {
        return a == 0 || a == 3 ? r.n : r.e;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Whether a held purchase has this token. */
    public boolean holds(String purchaseToken) {
        for (List<s> purchases : testPurchases.values())
            for (s purchase : purchases)
                if (purchaseToken.equals(purchase.d()))
                    return true;
        return false;
    }

    /** The stand-in has no purchase screen: BILLING_UNAVAILABLE. */
    public Bundle buyIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", r.c.a);
        bundle.putString("DEBUG_MESSAGE", r.c.b);
        return bundle;
    }

    /** Connection to the billing service; tells the setup listener when it binds. */
    public final class d_2 implements ServiceConnection {
        private final o listener;

        public d_2(o listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The bound service speaks API 9 with subscriptions and extra params.
            j = k = l = m = n = true;
            a = 2;
            if (listener != null)
                listener.a(r.m);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = 0;
        }
    }
}
