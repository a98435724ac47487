package billing;

import app.core.AppUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.dallatia.sleepmindfulness.foundation.widget.ProgressDialog;

import d.b.a.a.j_2;
import d.b.a.a.k;
import d.b.a.a.l;
import d.b.a.a.m;
import d.b.a.a.n;
import d.b.a.a.p;
import d.b.a.a.q;
import d.b.a.a.r;
import d.b.a.a.s;
import d.b.a.a.t;
import d.b.a.a.u;
import app.core.task.AsyncTask;
import app.core.task.ChainListener;
import app.core.task.ResultFuture;
import app.core.task.TaskExecutor;
import ui.toast.ToastHelper;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements t {

    /**
     * Single shared instance; set only by getInstance and read unsynchronized on the fast path.
     */
    public static BillingManager instance;

    public d.b.a.a.d_2 billingClient;

    public PublicKey publicKey;

    /**
     * Purchases keyed by the value of s.f(); ConcurrentHashMap because it is read by callers and
     * rewritten from callbacks.
     */
    public Map<String, List<s>> purchasesBySku = new ConcurrentHashMap<>();
    public Map<String, u> skuDetailsCache;

    /**
     * A reference time stamp to validate if it is necessary to query purchases.
     * It is valid if it is within a time frame of last query.
     */
    public long cacheExpiry = 0;
    /**
     * Cache lifetime of 15 minutes (900000 ms), counted from the last successful query or purchase
     * update.
     */
    private static final long CACHE_EXPIRY = 15 * 60 * 1000;
    /**
     * The refresh runs this long before expiry, so with a 15 minute lifetime it fires about 10
     * minutes after the cache was filled.
     */
    private static final long CACHE_REFERSH_DELAY = 5 * 60 * 1000; // 5mins delay before expired

    public long lastSkuQueryTime;
    /**
     * SKU details older than 10 minutes (600000 ms) are queried again before a purchase.
     */
    private static final long SKU_QUERY_DELAY = 10 * 60 * 1000; // 10 mins

    /**
     * First check skips the lock once the instance exists. A constructor that throws leaves
     * instance null, so a later call tries again.
     */
    public static BillingManager getInstance(Context context, String publicKey) throws IOException {
        if(instance != null)
            return instance;

        synchronized (BillingManager.class) {
            // Re-checked under the lock so two threads racing past the first check still create
            // only one manager.
            if(instance != null)
                return instance;
            instance = new BillingManager(context, publicKey);
            return instance;
        }
    }

    /**
     * Constructor of the Billing Manager.
     *
     * @param context Application's context.
     * @param key The public key
     */
    public BillingManager(Context context, String key) throws IOException {
        // The key is parsed before the context is checked, so a bad key fails even when the
        // context is valid. It must be a Base64 X.509-encoded RSA public key.
        try {
            byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA is always present on the platform, so this is rethrown unchecked.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            d.b.a.b.a_2.c("IABUtil/Security", msg);
            // A malformed key reaches the caller as the checked IOException declared by
            // getInstance.
            throw new IOException(msg);
        }

        if(context == null)
            throw new IllegalArgumentException("Please provide a valid Context.");

        billingClient = new BillingClientImpl(context, 0, 0, true, this);

        // Connecting starts at once, so tasks queued right after construction can run as soon as
        // setup finishes.
        startBillingConnection();
    }

    public boolean setupInProgress;
    public final void startBillingConnection() {
        // Runs on the main thread so setupInProgress and the client state are only read and
        // changed from one thread.
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                // setupInProgress stops a second setup while one is still pending. It is not
                // cleared in this method.
                if(billingClient.a() || setupInProgress)
                    return;

                setupInProgress = true;
                AcknowledgeCallback callback = new AcknowledgeCallback(BillingManager.this);
                BillingClientImpl client = (BillingClientImpl) billingClient;
                if (client.a()) {
                    d.b.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
                    callback.a(r.m);
                    return;
                }
                // 1 is logged as connecting and 3 as closed. Any other state starts a new
                // connection attempt.
                int state = client.a;
                if (state == 1) {
                    d.b.a.b.a_2.c("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    callback.a(r.d_4);
                } else if (state == 3) {
                    d.b.a.b.a_2.c("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    callback.a(r.n);
                } else {
                    // Marked connecting before binding, so an overlapping call sees state 1 and
                    // does not bind twice.
                    client.a = 1;
                    // Register the receiver for purchase updates once
                    d.b.a.a.c_2 broadcastManager = client.d_4;
                    d.b.a.a.c_2.b_2 receiver = broadcastManager.b;
                    Context appContext = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // Registered only once per receiver. receiver.b records this so later
                    // reconnects do not register again.
                    if (!receiver.b) {
                        appContext.registerReceiver(broadcastManager.b, filter);
                        receiver.b = true;
                    }
                    d.b.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
                    // The connection object keeps the callback, which receives the setup result
                    // once the bind completes.
                    client.i = client.new d_2(callback, null);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
                    if (services != null && !services.isEmpty()) {
                        // Only the first resolved service is used, and it must belong to the
                        // com.android.vending package.
                        ResolveInfo info = services.get(0);
                        ServiceInfo serviceInfo = info.serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = info.serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName component = new ComponentName(packageName, className);
                                Intent bindIntent = new Intent(intent);
                                bindIntent.setComponent(component);
                                bindIntent.putExtra("playBillingLibraryVersion", client.b);
                                // Flag 1 is Context.BIND_AUTO_CREATE. On success the result
                                // arrives later through client.i, so nothing is reported here.
                                if (client.e.bindService(bindIntent, client.i, 1)) {
                                    d.b.a.b.a_2.b("BillingClient", "Service was bonded successfully.");
                                    return;
                                }
                                d.b.a.b.a_2.c("BillingClient", "Connection to Billing service is blocked.");
                            } else {
                                d.b.a.b.a_2.c("BillingClient", "The device doesn't have valid Play Store.");
                            }
                        }
                    }
                    // Every failed path ends here. The state goes back to 0 so a later call can
                    // try again, and the callback gets r.c.
                    client.a = 0;
                    d.b.a.b.a_2.b("BillingClient", "Billing service unavailable on device.");
                    callback.a(r.c);
                }
            }
        });
    }

    /* ===== SKU Details Query ===== */

    public final void querySkuDetails(final ResultFuture<Map<String, u>> future, final String skuId, final String skuType) {
        // Exactly one SKU per query. The result map still goes through the future.
        List<String> skuIds = Collections.singletonList(skuId);
        ArrayList<String> skuList = new ArrayList<>(skuIds);
        SkuQueryCallback listener = new SkuQueryCallback(this, future);
        BillingClientImpl client = (BillingClientImpl) billingClient;
        // Every outcome, including early failures, is delivered through the listener, so the
        // future is always completed.
        if (!client.a()) {
            listener.a(r.n, null);
        } else if (TextUtils.isEmpty(skuType)) {
            d.b.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.a(r.f, null);
        } else if (client.a(new d.b.a.a.f_2(client, skuType, skuList, listener), 30000L,
                new d.b.a.a.g_2(client, listener)) == null) {
            listener.a(client.c(), null);
        }
    }

    /* ===== Query Purchases related ===== */
    public ResultFuture<Map<String, List<s>>> queryPurchases(boolean forceRefresh) {
        // With an unexpired cache this returns the live purchasesBySku map itself, not a copy.
        final ResultFuture<Map<String, List<s>>> future = new ResultFuture<>();

        if(System.currentTimeMillis() < cacheExpiry && !forceRefresh) {
            future.setResult(purchasesBySku);
            return future;
        }

        // force=true starts a connection first if the client is not ready. The query then waits in
        // the queue.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                queryAllPurchases(future);
            }
        }, true);

        return future;
    }

    public ResultFuture<List<s>> queryPurchasesForSku(String skuId) {
        final String sku = skuId;
        ResultFuture<Map<String, List<s>>> query = this.queryPurchases(false);
        ResultFuture<List<s>> future = new ResultFuture<>();
        query.chain(future, new ResultFuture.Function() {
            @Override
            public Object apply(Object t) {
                // Completes with null when the SKU has no entry in the map.
                return (List) ((Map) t).get(sku);
            }
        });
        return future;
    }

    public final void scheduleCacheExpiry() {
        // Removes any pending refresh so only one is ever scheduled.
        TaskExecutor.getInstance().removeCallback(refreshRunnable);
        // With cacheExpiry = now + 15 min, delay = 15 - 5 = 10 min. A delay that is already past
        // gives a negative value.
        long delay = (cacheExpiry - System.currentTimeMillis()) - CACHE_REFERSH_DELAY;
        TaskExecutor.getInstance().postToMainDelayed(refreshRunnable, delay);
    }

    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            queryPurchases(true);
        }
    };

    /**
     * Refresh after setup: queries the purchases again, as refreshRunnable does.
     */
    public void refreshPurchases() {
        refreshRunnable.run();
    }

    /**
     * Purchase update callback. Code 0 is success, 1 is cancellation by the user, and any other
     * code is an error.
     */
    @Override
    public void a(q result, List<s> purchases) {
        List<s> passedPurchases = null;
        final int code = result.a;
        if (code == 0) {
            if (purchases != null) {
                passedPurchases = new ArrayList<>(purchases.size());
                for (s purchase : purchases) {
                    // Purchases that fail w.a are dropped: they are neither returned, cached nor
                    // acknowledged.
                    if(AppUtils.verifySignature(publicKey, purchase.b(), purchase.e())) {
                        try {
                            passedPurchases.add(new WrappedPurchase(purchase, null));
                        } catch (Exception e) {
                        }

                        /* Cache handling */
                        List<s> subscribedPurchases = purchasesBySku.get(purchase.f());
                        if (subscribedPurchases == null) {
                            subscribedPurchases = new ArrayList<s>();
                            purchasesBySku.put(purchase.f(), subscribedPurchases);
                        }
                        // Appends to the SKU's existing list rather than replacing it. Each
                        // accepted purchase also pushes the expiry back by 15 minutes.
                        subscribedPurchases.add(purchase);
                        // Update Cache with new
                        cacheExpiry = System.currentTimeMillis() + CACHE_EXPIRY;
                        scheduleCacheExpiry();
                    }
                }

                // The list holds WrappedPurchase objects, and these are what get acknowledged and
                // returned to the caller.
                if(passedPurchases.size() > 0) {

                    // Taken from the flow started by startPurchaseFlow. It is null when the update
                    // arrives without a pending flow.
                    final String accountId = pendingAccountId;
                    for(final s purchase : passedPurchases) {
                        // Each acknowledgement runs on its own, and its outcome goes to
                        // OrderConfirmCallback, not to purchaseResult.
                        acknowledgePurchase(purchase, accountId).addCompleteListener(new OrderConfirmCallback(this, purchase));
                    }
                    if(purchaseResult != null)
                        purchaseResult.setResult(passedPurchases);
                } else {
                    if(purchaseResult != null)
                        purchaseResult.setException(new BillingException(6, "not purchase data"));
                }
            } else {
                if(purchaseResult != null)
                    purchaseResult.setException(new BillingException(6, "not purchase data"));
            }
        } else if(1 == code) {
            if(purchaseResult != null)
                purchaseResult.cancelTask();
        } else {
            if(purchaseResult != null)
                purchaseResult.setException(new BillingException(code, result.b));
        }
        // Cleared on every outcome so a later update cannot complete a finished flow or reuse its
        // account id.
        pendingAccountId = null;
        purchaseResult = null;
    }

    public final void updateCache(Map<String, List<s>> purchasesBySku) {
        // A null result leaves both the cache and its expiry untouched.
        if(purchasesBySku == null)
            return;
        // Replaces the entries in place, because callers may hold this same map from
        // queryPurchases.
        this.purchasesBySku.clear();
        if(purchasesBySku.size() > 0)
            this.purchasesBySku.putAll(purchasesBySku);

        // Update next expiry time
        cacheExpiry = System.currentTimeMillis() + CACHE_EXPIRY;
        scheduleCacheExpiry();
    }

    /**
     * Caches a product list under the key; a null list removes the key.
     */
    public final void cacheProducts(List<s> products, String key) {
        if(products == null)
            purchasesBySku.remove(key);
        else
            purchasesBySku.put(key, products);
    }

    public final void queryAllPurchases(final ResultFuture<Map<String, List<s>>> future) {
        // The queries block, so they run in the background and the cache update happens in
        // onPostExecute.
        TaskExecutor.getInstance().execute(null, new AsyncTask() {

            @Override
            public Object doInBackground(Object params) {

                Map<String, List<s>> purchasesResult = new HashMap<String, List<s>>();

                s.a_2 inappPurchasesResult = billingClient.a("inapp");
                // A failed in-app query is skipped without error. The result then holds only
                // subscriptions.
                if(inappPurchasesResult.c() == 0) {
                    List<s> purchases = inappPurchasesResult.b();
                    collectPurchases(BillingManager.this, "inapp", purchases, purchasesResult);
                }

                // Check whether subscriptions are supported
                boolean subscriptionsSupported = false;
                BillingClientImpl client = (BillingClientImpl) billingClient;
                q result;
                if (!client.a()) {
                    result = r.n;
                } else {
                    int feature = -1;
                    // Only case 1987365622 sets feature 0, so client.j alone decides support here.
                    switch ("subscriptions".hashCode()) {
                        case 1987365622:
                            feature = 0;
                            break;
                        default:
                            break;
                    }
                    if (feature == 0) {
                        result = client.j ? r.m : r.h;
                    } else if (feature == 1) {
                        result = client.k ? r.m : r.h;
                    } else if (feature == 2) {
                        result = client.b("inapp");
                    } else if (feature == 3) {
                        result = client.b("subs");
                    } else if (feature == 4) {
                        result = client.m ? r.m : r.h;
                    } else {
                        d.b.a.b.a_2.c("BillingClient", "Unsupported feature: " + "subscriptions");
                        result = r.r;
                    }
                }
                // Unsupported subscriptions are logged, and the in-app results are still returned.
                if (result.a != 0) {
                    Log.d("billing", String.format(new StringBuilder("areSubscriptionsSupported() got an error response: ").append(result.b).toString()));
                } else {
                    subscriptionsSupported = true;
                }

                if (subscriptionsSupported) {
                    s.a_2 subsPurchasesResult = billingClient.a("subs");

                    int responseCode = subsPurchasesResult.c();
                    if(responseCode == 0) {
                        List<s> subscribedPurchases = subsPurchasesResult.b();
                        // re-organize purchase list
                        collectPurchases(BillingManager.this, "subs", subscribedPurchases, purchasesResult);
                    } else {
                        // Propagate error to caller.
                        future.setException(new BillingException(responseCode, subsPurchasesResult.a().b));
                        purchasesResult = null;
                    }
                }

                return purchasesResult;
            }

            @Override
            public void onPostExecute(Object o) {
                Map<String, List<s>> result = (Map<String, List<s>>) o;
                // A null result is the subscription failure above, and that future has already
                // been failed.
                if(result != null) {
                    updateCache(result);
                    future.setResult(result);
                }
            }
        });
    }

    public static void collectPurchases(BillingManager manager, String type, List list, Map map) {
        manager.groupPurchases(list, map);
    }

    /**
     * A SKU entry is created before validation, so a SKU whose purchases all fail w.a ends up with
     * an empty list.
     */
    public final void groupPurchases(List<s> from, Map<String, List<s>> to) {
        for (s subscribedPurchase : from) {
            List<s> subscribedPurchases = to.get(subscribedPurchase.f());
            if (subscribedPurchases == null) {
                subscribedPurchases = new ArrayList<s>();
                to.put(subscribedPurchase.f(), subscribedPurchases);
            }
            // validate
            if(AppUtils.verifySignature(publicKey, subscribedPurchase.b(), subscribedPurchase.e())) {
                subscribedPurchases.add(subscribedPurchase);
            }
        }
    }

    /* Purchase flow related */
    public ResultFuture<List<s>> purchaseResult;
    public String pendingAccountId;

    /* ==== Billing Flow ==== */
    /**
     * Queries the SKU details (cached for ten minutes) and then launches the purchase flow.
     */
    public ResultFuture<List<s>> purchaseSku(final Activity activity, final String skuId, final String accountId) {
        // Returned to the caller. It completes only after the SKU lookup and the purchase flow are
        // done.
        final ResultFuture<List<s>> purchaseFuture = new ResultFuture<>();

        final ProgressDialog dialog = new ProgressDialog();
        final ResultFuture<u> skuFuture = new ResultFuture<>();
        u details;
        // Cached details are used only if the last query was under 10 minutes ago and the SKU is
        // in the cache.
        if((System.currentTimeMillis() - lastSkuQueryTime) < SKU_QUERY_DELAY && (details = skuDetailsCache.get(skuId)) != null) {
            skuFuture.setResult(details);
        } else {
            enqueueTask(new QueryPurchasesTask(this, skuId, skuFuture), true);
        }

        // show loading
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                skuFuture.cancelTask();
            }
        });

        dialog.showDefault();
        skuFuture.addCompleteListener(new ResultFuture.ResultCallback<u>() {
            @Override
            public void onComplete(ResultFuture<u> skuDetailsResultFuture) {
                dialog.showIfNotShowing();

                if(skuDetailsResultFuture.isFailed()) {
                    Exception error = skuDetailsResultFuture.exception;
                    if(error instanceof BillingException) {
                        final BillingException be = (BillingException) error;
                        if(TextUtils.isEmpty(be.getMessage()))
                            ToastHelper.showBottomToast("Query Failed: " + be.errorCode);
                        else
                            ToastHelper.showBottomToast(be.getMessage());
                    } else {
                        ToastHelper.showBottomToast(error.getMessage());
                    }
                }
            }
        });

        // Failure listener only, so cancellations do not show a toast.
        purchaseFuture.addFailureListener(new ResultFuture.ResultCallback<List<s>>() {
            @Override
            public void onComplete(ResultFuture<List<s>> skuDetailsResultFuture) {
                Exception error = skuDetailsResultFuture.exception;
                if(error instanceof BillingException) {
                    final BillingException be = (BillingException) error;
                    if(TextUtils.isEmpty(be.getMessage()))
                        ToastHelper.showBottomToast("Google Play Error: " + be.errorCode);
                    else
                        ToastHelper.showBottomToast(be.getMessage());
                } else {
                    ToastHelper.showBottomToast(error.getMessage());
                }
            }
        });

        final ResultFuture.Function chainFunction = new ResultFuture.Function() {
            @Override
            public Object apply(Object o) {
                u sku = (u) o;
                // Missing details fail the chain with code 4 instead of launching a flow.
                if(sku == null) {
                    ResultFuture<List<s>> f = new ResultFuture<>();
                    f.setException(new BillingException(4, "Sku is not found"));
                    return f;
                } else {
                    return startPurchaseFlow(activity, sku, accountId);
                }
            }
        };

        ResultFuture<List<s>> future = new ResultFuture<>();
        // Once the SKU lookup finishes, chainFunction's future is wired into purchaseFuture.
        skuFuture.addCompleteListener(new ChainListener(skuFuture, purchaseFuture, chainFunction, future));
        future.chain(purchaseFuture, new ResultFuture.Function() {
            @Override
            public Object apply(Object t) {
                return (List) t;
            }
        });

        return purchaseFuture;
    }

/*======= PURCHASE/SUBSCRIPTION =======*/

    /**
     * Launches the purchase flow for the given SKU details.
     */
    public ResultFuture<List<s>> startPurchaseFlow(final Activity activity, final u sku, final String accountId) {
        final ResultFuture<List<s>> purchaseFuture = new ResultFuture<>();

        // Queued like the other requests so the flow launches only after the client is connected.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                // All optional fields are left empty, so only a reward token on the SKU can
                // trigger the extra-params check.
                p purchaseParams = new p();
                purchaseParams.a = sku;
                purchaseParams.b = null;
                purchaseParams.c = null;
                purchaseParams.d = false;
                purchaseParams.e = 0;
                purchaseParams.f = null;

                BillingClientImpl client = (BillingClientImpl) billingClient;
                q launchResult;
                // Each failure sets launchResult and breaks out here, which skips the final r.m.
                launch: {
                    if (!client.a()) {
                        launchResult = r.n;
                        client.a(launchResult);
                    } else {
                        u details = purchaseParams.a;
                        String skuType = details == null ? null : details.b.optString("type");
                        String skuId = details == null ? null : details.a();
                        boolean hasRewardToken = details != null && details.b.has("rewardToken");
                        if (skuId == null) {
                            d.b.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                            launchResult = r.k;
                            client.a(launchResult);
                        } else if (skuType == null) {
                            d.b.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                            launchResult = r.l;
                            client.a(launchResult);
                        } else if (skuType.equals("subs") && !client.j) {
                            d.b.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                            launchResult = r.p;
                            client.a(launchResult);
                        } else {
                            boolean isUpdate = purchaseParams.b != null;
                            if (isUpdate && !client.k) {
                                d.b.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                                launchResult = r.q_2;
                                client.a(launchResult);
                            } else if ((purchaseParams.d || purchaseParams.c != null || purchaseParams.f != null
                                    || purchaseParams.e != 0) && !client.l) {
                                d.b.a.b.a_2.c("BillingClient",
                                        "Current client doesn't support extra params for buy intent.");
                                launchResult = r.g;
                                client.a(launchResult);
                            } else if (hasRewardToken && !client.l) {
                                d.b.a.b.a_2.c("BillingClient",
                                        "Current client doesn't support extra params for buy intent.");
                                launchResult = r.g;
                                client.a(launchResult);
                            } else {
                                d.b.a.b.a_2.b("BillingClient",
                                        "Constructing buy intent for " + skuId + ", item type: " + skuType);
                                String requestSku;
                                Future future;
                                if (client.l) {
                                    boolean apiNineSupported = client.n;
                                    boolean pendingPurchasesEnabled = client.p;
                                    String libraryVersion = client.b;
                                    Bundle extraParams = new Bundle();
                                    extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                    if (purchaseParams.c() != 0) {
                                        extraParams.putInt("prorationMode", purchaseParams.c());
                                    }
                                    if (!TextUtils.isEmpty(purchaseParams.a())) {
                                        extraParams.putString("accountId", purchaseParams.a());
                                    }
                                    if (purchaseParams.d()) {
                                        extraParams.putBoolean("vr", true);
                                    }
                                    if (!TextUtils.isEmpty(purchaseParams.b)) {
                                        ArrayList<String> skusToReplace = new ArrayList<>(Arrays.asList(new String[]{purchaseParams.b}));
                                        extraParams.putStringArrayList("skusToReplace", skusToReplace);
                                    }
                                    if (!TextUtils.isEmpty(purchaseParams.b())) {
                                        extraParams.putString("developerId", purchaseParams.b());
                                    }
                                    if (apiNineSupported && pendingPurchasesEnabled) {
                                        extraParams.putBoolean("enablePendingPurchases", true);
                                    }
                                    if (!details.b().isEmpty()) {
                                        extraParams.putString("skuDetailsToken", details.b());
                                    }
                                    if (hasRewardToken) {
                                        extraParams.putString("rewardToken", details.b.optString("rewardToken"));
                                        int childDirected = client.f;
                                        if (childDirected != 0) {
                                            extraParams.putInt("childDirected", childDirected);
                                        }
                                        int underAgeOfConsent = client.g;
                                        if (underAgeOfConsent != 0) {
                                            extraParams.putInt("underAgeOfConsent", underAgeOfConsent);
                                        }
                                    }
                                    // Client flag n chooses version 9. Otherwise d() chooses 7,
                                    // and the fallback is 6.
                                    int apiVersion = client.n ? 9 : purchaseParams.d() ? 7 : 6;
                                    requestSku = skuId;
                                    // 5000 ms covers scheduling the request. future.get waits the
                                    // same time again for the bundle.
                                    future = client.a(new l(client, apiVersion, requestSku, skuType, extraParams), 5000L, null);
                                } else if (isUpdate) {
                                    requestSku = skuId;
                                    future = client.a(new m(client, purchaseParams, requestSku), 5000L, null);
                                } else {
                                    requestSku = skuId;
                                    future = client.a(new n(client, requestSku, skuType), 5000L, null);
                                }
                                try {
                                    Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = d.b.a.b.a_2.b(buyIntentBundle, "BillingClient");
                                    String debugMessage = d.b.a.b.a_2.a(buyIntentBundle, "BillingClient");
                                    if (responseCode != 0) {
                                        d.b.a.b.a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        q.b_2 resultBuilder = q.a();
                                        resultBuilder.a = responseCode;
                                        resultBuilder.b = debugMessage;
                                        launchResult = resultBuilder.a();
                                        ((BillingManager) client.d_4.a()).a(launchResult, null);
                                        break launch;
                                    }
                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                    intent.putExtra("result_receiver", client.r_2);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    // The purchase screen runs through ProxyBillingActivity. Its
                                    // outcome comes back as a later purchase update, not here.
                                    activity.startActivity(intent);
                                } catch (TimeoutException | CancellationException e) {
                                    d.b.a.b.a_2.c("BillingClient",
                                            "Time out while launching billing flow: ; for sku: " + requestSku
                                            + "; try to reconnect");
                                    // A timeout or cancellation reports r.o. Any other exception
                                    // reports r.n.
                                    launchResult = r.o;
                                    client.a(launchResult);
                                    break launch;
                                } catch (Exception e) {
                                    d.b.a.b.a_2.c("BillingClient",
                                            "Exception while launching billing flow: ; for sku: " + requestSku
                                            + "; try to reconnect");
                                    launchResult = r.n;
                                    client.a(launchResult);
                                    break launch;
                                }
                                launchResult = r.m;
                            }
                        }
                    }
                }

                int code = launchResult.a;
                // Only a successful launch stores the future, so the later purchase update can
                // complete it.
                if(code == 0) {
                    purchaseResult = purchaseFuture;
                    pendingAccountId = accountId;
                } else if(1 == code) {
                    purchaseFuture.cancelTask();
                } else { // Start purchase flow failed
                    purchaseFuture.setException(new BillingException(code, launchResult.b));
                }
            }
        }, true);

        return purchaseFuture;
    }

    public void acknowledgePurchases(List<s> purchases, String accountId) {
        if(purchases == null || purchases.size() == 0)
            return;

        for (s purchase : purchases) {
            // Purchases already acknowledged (g() true) are skipped. Failures are not reported to
            // the caller.
            if(!purchase.g())
                instance.acknowledgePurchase(purchase, accountId);
        }
    }

    public ResultFuture<Boolean> acknowledgePurchase(final s purchase, final String accountId) {

        final ResultFuture<Boolean> future = new ResultFuture<>();
        // Only state 1 counts as acknowledgeable. Any other state fails the future with code 6.
        if(purchase.c() != 1) {
            future.setException(new BillingException(6, "Purchase State is invalid"));
        } else {
            // Already acknowledged purchases resolve true without a request.
            if(purchase.g()) {
                future.setResult(Boolean.TRUE);
                return future;
            }
        }

        enqueueTask(new Runnable() {
            @Override
            public void run() {
                final String purchaseToken = purchase.d();
                d.b.a.a.a_2 acknowledgeParams = new d.b.a.a.a_2(null);
                acknowledgeParams.a = accountId;
                acknowledgeParams.b = purchaseToken;
                d.b.a.a.b_2 listener = new d.b.a.a.b_2() {
                    @Override
                    public void a(q billingResult) {
                        int responseCode = billingResult.a;
                        if (responseCode == 0) {
                            future.setResult(Boolean.TRUE);
                        } else {
                            future.setException(new BillingException(responseCode, billingResult.b));
                        }
                    }
                };
                BillingClientImpl client = (BillingClientImpl) billingClient;
                if (!client.a()) {
                    listener.a(r.n);
                } else if (TextUtils.isEmpty(acknowledgeParams.a())) {
                    d.b.a.b.a_2.c("BillingClient", "Please provide a valid purchase token.");
                    listener.a(r.i);
                } else if (!client.n) {
                    listener.a(r.b);
                } else if (client.a(new j_2(client, acknowledgeParams, listener), 30000L, new k(client, listener)) == null) {
                    listener.a(client.c());
                }
            }
        }, true);

        return future;
    }

    /* ==== Task Queue ==== */

    public LinkedBlockingQueue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
    /**
     * Runs one task per post, then posts itself again until the queue is empty.
     */
    public Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            // Polls instead of taking, so an empty queue ends the loop instead of blocking the
            // main thread.
            Runnable t = pendingTasks.poll();
            if(t != null) {
                t.run();
                // re-schedule for next
                enqueueTask(null, true);
            }
        }
    };

    /**
     * A null task only re-triggers draining. While the client is not ready and force is set, tasks
     * stay queued and a connection is started instead.
     */
    public final void enqueueTask(Runnable r, boolean force) {
        if(r != null) {
            pendingTasks.add(r);
        }

        if(force && !billingClient.a()) {
            startBillingConnection();
        } else {
            TaskExecutor.getInstance().postToMain(queueRunner);
        }
    }
}
