/*
 * Wraps a Play Billing client in a process-wide singleton that checks purchase signatures against
 * an RSA public key, caches verified purchases by SKU, and runs the SKU lookup, purchase and
 * acknowledgement flows. Work that needs the billing service goes through enqueueTask into
 * pendingTasks. queueRunner takes one task per main-thread post while the client is ready, and
 * otherwise startBillingConnection is called to bind the service. Results come back as
 * ResultFuture objects: queryPurchases answers from the cache until cacheExpiry, or reloads in-app
 * and subscription purchases off the main thread. purchaseSku resolves SKU details and then calls
 * startPurchaseFlow, which parks its future in purchaseResult until onPurchasesUpdated delivers
 * the outcome and queues acknowledgements. Each cache update moves cacheExpiry 15 minutes ahead
 * and posts refreshRunnable to run 5 minutes before that.
 */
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

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AcknowledgeTask;
import com.android.billingclient.api.AcknowledgeTimeout;
import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BuyIntentExtraParamsTask;
import com.android.billingclient.api.BuyIntentTask;
import com.android.billingclient.api.BuyIntentToReplaceSkusTask;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QuerySkuDetailsTask;
import com.android.billingclient.api.QuerySkuDetailsTimeout;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.util.BillingHelper;
import com.dallatia.sleepmindfulness.foundation.widget.ProgressDialog;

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
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Process-wide singleton assigned only inside getInstance; acknowledgePurchases also calls
     * through it rather than through this.
     */
    public static BillingManager instance;

    /**
     * Declared as the BillingClient interface but cast to BillingClientImpl throughout, because
     * the connection, query, launch and acknowledge steps read and write that class's fields
     * directly.
     */
    public BillingClient billingClient;

    /**
     * RSA key built in the constructor from the Base64 X.509 string; purchases are checked against
     * it with AppUtils.verifySignature before they are cached, returned or acknowledged.
     */
    public PublicKey publicKey;

    /**
     * Purchases keyed by the value of Purchase.getSku(); ConcurrentHashMap because it is read by callers and
     * rewritten from callbacks.
     */
    public Map<String, List<Purchase>> purchasesBySku = new ConcurrentHashMap<>();
    /**
     * SkuDetails by SKU id, consulted by purchaseSku; an entry is only used while lastSkuQueryTime
     * is less than SKU_QUERY_DELAY old.
     */
    public Map<String, SkuDetails> skuDetailsCache;

    /**
     * A reference time stamp to validate if it is necessary to query purchases.
     * It is valid if it is within a time frame of last query.
     */
    public long cacheExpiry = 0;
    /**
     * Cache lifetime of 15 minutes (900000 ms), added to the current time whenever the purchase
     * cache is updated.
     */
    private static final long CACHE_EXPIRY = 15 * 60 * 1000;
    /**
     * Subtracted from the remaining lifetime in scheduleCacheExpiry, so a refresh is posted 15 - 5
     * = 10 minutes after each cache update.
     */
    private static final long CACHE_REFERSH_DELAY = 5 * 60 * 1000; // 5mins delay before expired

    /**
     * Time of the last SKU details query in milliseconds; while it stays 0 the age check in
     * purchaseSku fails, so a lookup is queued.
     */
    public long lastSkuQueryTime;
    /**
     * Ten minutes (600000 ms), the window in which a cached SkuDetails entry may be reused.
     */
    private static final long SKU_QUERY_DELAY = 10 * 60 * 1000; // 10 mins

    /**
     * Double-checked locking: the unsynchronized read returns an existing instance cheaply, and
     * the second check inside the lock stops two threads that both saw null from building two
     * managers. Once an instance exists, the context and key arguments of later calls are ignored.
     */
    public static BillingManager getInstance(Context context, String publicKey) throws IOException {
        if(instance != null)
            return instance;

        synchronized (BillingManager.class) {
            if(instance != null)
                return instance;
            // If the constructor throws, instance stays null and a later call can try again with
            // another key or context.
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
        // The key is parsed before the context is checked, so a bad key fails with IOException
        // even when the context is null.
        try {
            byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA key factories are required on every Java platform, so a missing algorithm is
            // rethrown unchecked instead of as the declared IOException.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // A malformed key is logged and reported as IOException with the spec error in its
            // message.
            String msg = "Invalid key specification: " + e;
            BillingHelper.logWarn("IABUtil/Security", msg);
            throw new IOException(msg);
        }

        if(context == null)
            throw new IllegalArgumentException("Please provide a valid Context.");

        // The manager passes itself as the PurchasesUpdatedListener, so purchase results from the
        // client arrive in onPurchasesUpdated.
        billingClient = new BillingClientImpl(context, 0, 0, true, this);

        // Connection starts at once; because startBillingConnection only posts to the main thread,
        // binding happens after the constructor has returned.
        startBillingConnection();
    }

    /**
     * Guards against overlapping setup attempts; startBillingConnection sets it before it checks
     * clientState or binds.
     */
    public boolean setupInProgress;
    public final void startBillingConnection() {
        // Posted to the main thread, so the body runs later and in order with other main-thread
        // posts such as queueRunner.
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                // Returns early when already connected or while a setup is under way, so repeated
                // calls from enqueueTask do not bind the service twice.
                if(billingClient.isReady() || setupInProgress)
                    return;

                setupInProgress = true;
                // Both immediate failures below and the later result of the service connection are
                // reported to this AcknowledgeCallback.
                AcknowledgeCallback callback = new AcknowledgeCallback(BillingManager.this);
                BillingClientImpl client = (BillingClientImpl) billingClient;
                if (client.isReady()) {
                    BillingHelper.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.");
                    callback.onBillingSetupFinished(BillingResults.OK);
                    return;
                }
                // Per the log messages, state 1 means connecting and 3 means closed; any other
                // value, such as the 0 restored after a failed attempt, leads to a fresh bind.
                int state = client.clientState;
                if (state == 1) {
                    BillingHelper.logWarn("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    callback.onBillingSetupFinished(BillingResults.CLIENT_CONNECTING);
                } else if (state == 3) {
                    BillingHelper.logWarn("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    callback.onBillingSetupFinished(BillingResults.SERVICE_DISCONNECTED);
                } else {
                    // Marked connecting before binding, so a second attempt that reaches this
                    // point sees state 1 and reports CLIENT_CONNECTING instead of binding again.
                    client.clientState = 1;
                    // Register the receiver for purchase updates once
                    BillingBroadcastManager broadcastManager = client.broadcastManager;
                    BillingBroadcastManager.BillingBroadcastReceiver receiver = broadcastManager.receiver;
                    Context appContext = broadcastManager.context;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // Registered only once per receiver. receiver.registered records this so later
                    // reconnects do not register again.
                    if (!receiver.registered) {
                        appContext.registerReceiver(broadcastManager.receiver, filter);
                        receiver.registered = true;
                    }
                    BillingHelper.logVerbose("BillingClient", "Starting in-app billing setup.");
                    // Kept on the client because bindService delivers the connection to this
                    // object asynchronously, and it carries the callback that reports the outcome.
                    client.serviceConnection = client.new BillingServiceConnection(callback, null);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    // Looks up the billing service in the Play Store package; a null or empty
                    // result falls through to the BILLING_UNAVAILABLE path below.
                    List<ResolveInfo> services = client.applicationContext.getPackageManager().queryIntentServices(intent, 0);
                    if (services != null && !services.isEmpty()) {
                        // Only the first resolved service is tried.
                        ResolveInfo info = services.get(0);
                        ServiceInfo serviceInfo = info.serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = info.serviceInfo.name;
                            // Binding is attempted only when the resolved service belongs to the
                            // Play Store package and has a class name; otherwise the device is
                            // treated as lacking a valid store.
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName component = new ComponentName(packageName, className);
                                Intent bindIntent = new Intent(intent);
                                bindIntent.setComponent(component);
                                // The library version travels as an extra on the explicit bind
                                // intent.
                                bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                                // Flag 1 is Context.BIND_AUTO_CREATE. On success the result
                                // arrives later through client.serviceConnection, so nothing is reported here.
                                if (client.applicationContext.bindService(bindIntent, client.serviceConnection, 1)) {
                                    BillingHelper.logVerbose("BillingClient", "Service was bonded successfully.");
                                    return;
                                }
                                // bindService returned false; execution falls through to the
                                // shared failure path below.
                                BillingHelper.logWarn("BillingClient", "Connection to Billing service is blocked.");
                            } else {
                                BillingHelper.logWarn("BillingClient", "The device doesn't have valid Play Store.");
                            }
                        }
                    }
                    // Every failed path ends here. The state goes back to 0 so a later call can
                    // try again, and the callback gets BillingResults.BILLING_UNAVAILABLE.
                    client.clientState = 0;
                    BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
                    callback.onBillingSetupFinished(BillingResults.BILLING_UNAVAILABLE);
                }
            }
        });
    }

    /* ===== SKU Details Query ===== */

    public final void querySkuDetails(final ResultFuture<Map<String, SkuDetails>> future, final String skuId, final String skuType) {
        // The single id is copied into a mutable ArrayList, which is what the query task receives.
        List<String> skuIds = Collections.singletonList(skuId);
        ArrayList<String> skuList = new ArrayList<>(skuIds);
        // Every branch below, including the asynchronous task and its timeout, reports through
        // this listener, which settles future with a map keyed by SKU or with a BillingException.
        SkuQueryCallback listener = new SkuQueryCallback(this, future);
        BillingClientImpl client = (BillingClientImpl) billingClient;
        // Checks run in order: disconnected client, then empty type, then submission; only the
        // last one starts work on the service.
        if (!client.isReady()) {
            listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
        } else if (TextUtils.isEmpty(skuType)) {
            BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.onSkuDetailsResponse(BillingResults.EMPTY_SKU_TYPE, null);
        } else if (client.executeAsync(new QuerySkuDetailsTask(client, skuType, skuList, listener), 30000L,
                new QuerySkuDetailsTimeout(client, listener)) == null) {
            // When executeAsync returns null, the listener gets the result from
            // getBillingResultForNullFutureResult immediately instead of waiting for a response.
            listener.onSkuDetailsResponse(client.getBillingResultForNullFutureResult(), null);
        }
    }

    /* ===== Query Purchases related ===== */
    public ResultFuture<Map<String, List<Purchase>>> queryPurchases(boolean forceRefresh) {
        // One future per call; the caller gets it before the query completes unless the cache
        // answers at once.
        final ResultFuture<Map<String, List<Purchase>>> future = new ResultFuture<>();

        // Cache hit: when now is before cacheExpiry and no refresh is forced, the future resolves
        // at once with the purchasesBySku map object itself. Example: updated at T, so expiry is
        // T+15 min; a call at T+3 min returns the cache, while a call at T+16 min queues a query.
        if(System.currentTimeMillis() < cacheExpiry && !forceRefresh) {
            future.setResult(purchasesBySku);
            return future;
        }

        // With force true, enqueueTask starts a connection if the client is not ready, and the
        // task waits in pendingTasks meanwhile.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                queryAllPurchases(future);
            }
        }, true);

        return future;
    }

    /**
     * Takes one SKU's purchases from queryPurchases(false), so it uses the cache while it is
     * fresh.
     */
    public ResultFuture<List<Purchase>> queryPurchasesForSku(String skuId) {
        final String sku = skuId;
        ResultFuture<Map<String, List<Purchase>>> query = this.queryPurchases(false);
        ResultFuture<List<Purchase>> future = new ResultFuture<>();
        // The mapping function returns null for a SKU absent from the map, not an error.
        query.chain(future, new ResultFuture.Function() {
            @Override
            public Object apply(Object input) {
                return (List) ((Map) input).get(sku);
            }
        });
        return future;
    }

    public final void scheduleCacheExpiry() {
        // The pending refresh is removed first, so only one refresh is scheduled however often the
        // cache is updated.
        TaskExecutor.getInstance().removeCallback(refreshRunnable);
        // Example: right after an update cacheExpiry is now + 900000 ms, so delay is 900000 -
        // 300000 = 600000 ms, a refresh ten minutes later.
        long delay = (cacheExpiry - System.currentTimeMillis()) - CACHE_REFERSH_DELAY;
        TaskExecutor.getInstance().postToMainDelayed(refreshRunnable, delay);
    }

    /**
     * Forces a reload through queryPurchases(true); the returned future is dropped, because the
     * reload's effect is the cache update made in queryAllPurchases.
     */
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
        // Runs on the calling thread; the query itself is still queued through enqueueTask.
        refreshRunnable.run();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Stays null unless the result is OK with a purchase list; only then is it filled with
        // verified, wrapped purchases.
        List<Purchase> passedPurchases = null;
        final int code = result.responseCode;
        // Codes: 0 resolves the pending future, 1 cancels it, and anything else fails it with the
        // code and debug message.
        if (code == 0) {
            if (purchases != null) {
                passedPurchases = new ArrayList<>(purchases.size());
                for (Purchase purchase : purchases) {
                    // Purchases that fail verifySignature are dropped: they are neither returned,
                    // cached nor acknowledged.
                    if(AppUtils.verifySignature(publicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                        try {
                            // If wrapping throws, the purchase is left out of the returned list
                            // and is not acknowledged, but it is still cached below.
                            passedPurchases.add(new WrappedPurchase(purchase, null));
                        } catch (Exception e) {
                        }

                        /* Cache handling */
                        List<Purchase> subscribedPurchases = purchasesBySku.get(purchase.getSku());
                        // Appends to the SKU's existing cached list, creating and storing a new
                        // list the first time the SKU is seen.
                        if (subscribedPurchases == null) {
                            subscribedPurchases = new ArrayList<Purchase>();
                            purchasesBySku.put(purchase.getSku(), subscribedPurchases);
                        }
                        subscribedPurchases.add(purchase);
                        // Update Cache with new
                        cacheExpiry = System.currentTimeMillis() + CACHE_EXPIRY;
                        // Expiry and refresh move forward for each verified purchase, so the next
                        // automatic refresh is ten minutes after the last one handled here.
                        scheduleCacheExpiry();
                    }
                }

                // An OK result whose purchases all failed verification or wrapping is treated like
                // missing data and fails with code 6.
                if(passedPurchases.size() > 0) {

                    // Read before the loop because pendingAccountId is cleared at the end of this
                    // method, while the acknowledgements run later from the queue.
                    final String accountId = pendingAccountId;
                    for(final Purchase purchase : passedPurchases) {
                        // Each acknowledgement runs on its own, and its outcome goes to
                        // OrderConfirmCallback, not to purchaseResult.
                        acknowledgePurchase(purchase, accountId).addCompleteListener(new OrderConfirmCallback(this, purchase));
                    }
                    // Resolved with the wrapped purchases as soon as the acknowledgements are
                    // queued, without waiting for them to finish.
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
            // Code 1 cancels the pending future instead of failing it.
            if(purchaseResult != null)
                purchaseResult.cancelTask();
        } else {
            if(purchaseResult != null)
                purchaseResult.setException(new BillingException(code, result.debugMessage));
        }
        // Both fields are cleared on every outcome, so each launched flow is settled here at most
        // once, and an update that arrives with no launch pending finds purchaseResult null.
        pendingAccountId = null;
        purchaseResult = null;
    }

    public final void updateCache(Map<String, List<Purchase>> purchasesBySku) {
        // A null map leaves both the cache and its expiry unchanged.
        if(purchasesBySku == null)
            return;
        // Cleared and refilled in place rather than replaced, so anyone holding the purchasesBySku
        // map sees the new contents; an empty result leaves an empty cache with a fresh expiry.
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
    public final void cacheProducts(List<Purchase> products, String key) {
        if(products == null)
            purchasesBySku.remove(key);
        else
            purchasesBySku.put(key, products);
    }

    /**
     * Both queries run in doInBackground off the main thread; onPostExecute then updates the cache
     * and settles the future.
     */
    public final void queryAllPurchases(final ResultFuture<Map<String, List<Purchase>>> future) {
        TaskExecutor.getInstance().execute(null, new AsyncTask() {

            @Override
            public Object doInBackground(Object params) {

                // Filled by collectPurchases from in-app and then subscription results; a SKU
                // present in both ends up in one merged list.
                Map<String, List<Purchase>> purchasesResult = new HashMap<String, List<Purchase>>();

                // A failed in-app query is skipped without error, leaving only subscription
                // purchases in the result.
                Purchase.PurchasesResult inappPurchasesResult = billingClient.queryPurchases("inapp");
                if(inappPurchasesResult.getResponseCode() == 0) {
                    List<Purchase> purchases = inappPurchasesResult.getPurchasesList();
                    collectPurchases(BillingManager.this, "inapp", purchases, purchasesResult);
                }

                // Check whether subscriptions are supported
                boolean subscriptionsSupported = false;
                // Inline subscription support check; a disconnected client counts as unsupported,
                // and only the in-app results are kept.
                BillingClientImpl client = (BillingClientImpl) billingClient;
                BillingResult result;
                if (!client.isReady()) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                } else {
                    int feature = -1;
                    // Only case 1987365622 sets feature 0, so client.subscriptionsSupported alone decides support here.
                    switch ("subscriptions".hashCode()) {
                        case 1987365622:
                            feature = 0;
                            break;
                        default:
                            break;
                    }
                    if (feature == 0) {
                        result = client.subscriptionsSupported ? BillingResults.OK : BillingResults.FEATURE_NOT_SUPPORTED;
                    } else if (feature == 1) {
                        result = client.subscriptionUpdateSupported ? BillingResults.OK : BillingResults.FEATURE_NOT_SUPPORTED;
                    } else if (feature == 2) {
                        result = client.isBillingSupportedOnVr("inapp");
                    } else if (feature == 3) {
                        result = client.isBillingSupportedOnVr("subs");
                    } else if (feature == 4) {
                        result = client.apiEightSupported ? BillingResults.OK : BillingResults.FEATURE_NOT_SUPPORTED;
                    } else {
                        BillingHelper.logWarn("BillingClient", "Unsupported feature: " + "subscriptions");
                        result = BillingResults.UNKNOWN_FEATURE;
                    }
                }
                // A non-OK support result is only logged, and the in-app results still settle the
                // future as a success.
                if (result.responseCode != 0) {
                    Log.d("billing", String.format(new StringBuilder("areSubscriptionsSupported() got an error response: ").append(result.debugMessage).toString()));
                } else {
                    subscriptionsSupported = true;
                }

                if (subscriptionsSupported) {
                    // Queried only when subscriptions are supported.
                    Purchase.PurchasesResult subsPurchasesResult = billingClient.queryPurchases("subs");

                    int responseCode = subsPurchasesResult.getResponseCode();
                    if(responseCode == 0) {
                        List<Purchase> subscribedPurchases = subsPurchasesResult.getPurchasesList();
                        // re-organize purchase list
                        collectPurchases(BillingManager.this, "subs", subscribedPurchases, purchasesResult);
                    } else {
                        // Propagate error to caller.
                        future.setException(new BillingException(responseCode, subsPurchasesResult.getBillingResult().debugMessage));
                        // Nulling the result makes onPostExecute skip both updateCache and
                        // setResult, so the exception above is the future's only outcome and the
                        // cache keeps its old contents.
                        purchasesResult = null;
                    }
                }

                return purchasesResult;
            }

            @Override
            public void onPostExecute(Object o) {
                // A null result here means the future was already failed in doInBackground.
                Map<String, List<Purchase>> result = (Map<String, List<Purchase>>) o;
                if(result != null) {
                    updateCache(result);
                    future.setResult(result);
                }
            }
        });
    }

    /**
     * Static bridge to groupPurchases; grouping uses only each purchase's SKU.
     */
    public static void collectPurchases(BillingManager manager, String type, List list, Map map) {
        manager.groupPurchases(list, map);
    }

    /**
     * A SKU entry is created before validation, so a SKU whose purchases all fail verifySignature
     * ends up with an empty list.
     */
    public final void groupPurchases(List<Purchase> from, Map<String, List<Purchase>> to) {
        // Appends into existing lists in to, which is how the in-app and subscription passes merge
        // by SKU.
        for (Purchase subscribedPurchase : from) {
            List<Purchase> subscribedPurchases = to.get(subscribedPurchase.getSku());
            if (subscribedPurchases == null) {
                subscribedPurchases = new ArrayList<Purchase>();
                to.put(subscribedPurchase.getSku(), subscribedPurchases);
            }
            // validate
            if(AppUtils.verifySignature(publicKey, subscribedPurchase.getOriginalJson(), subscribedPurchase.getSignature())) {
                // Only purchases that pass verifySignature are kept; unlike onPurchasesUpdated,
                // this does not acknowledge anything or change the expiry.
                subscribedPurchases.add(subscribedPurchase);
            }
        }
    }

    /* Purchase flow related */
    public ResultFuture<List<Purchase>> purchaseResult;
    /**
     * Account id captured when a flow launches and sent as the acknowledgement developer payload
     * from onPurchasesUpdated.
     */
    public String pendingAccountId;

    /* ==== Billing Flow ==== */
    /**
     * Queries the SKU details (cached for ten minutes) and then launches the purchase flow.
     */
    public ResultFuture<List<Purchase>> purchaseSku(final Activity activity, final String skuId, final String accountId) {
        // Returned to the caller; it fails if the SKU lookup fails or finds nothing, and otherwise
        // follows the purchase flow through the chain below.
        final ResultFuture<List<Purchase>> purchaseFuture = new ResultFuture<>();

        final ProgressDialog dialog = new ProgressDialog();
        // Settles with the SkuDetails for skuId, either at once from skuDetailsCache or from the
        // queued lookup.
        final ResultFuture<SkuDetails> skuFuture = new ResultFuture<>();
        SkuDetails details;
        // Both conditions must hold: the last SKU query is under ten minutes old and an entry is
        // cached. Example: query at T, purchase at T+4 min uses the cache; at T+11 min a lookup is
        // queued again.
        if((System.currentTimeMillis() - lastSkuQueryTime) < SKU_QUERY_DELAY && (details = skuDetailsCache.get(skuId)) != null) {
            skuFuture.setResult(details);
        } else {
            // QueryPurchasesTask receives skuFuture and is queued with force, so a disconnected
            // client reconnects first.
            enqueueTask(new QueryPurchasesTask(this, skuId, skuFuture), true);
        }

        // show loading
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the loading dialog cancels the SKU lookup future.
                skuFuture.cancelTask();
            }
        });

        // The dialog is shown before any lookup result can arrive.
        dialog.showDefault();
        skuFuture.addCompleteListener(new ResultFuture.ResultCallback<SkuDetails>() {
            @Override
            public void onComplete(ResultFuture<SkuDetails> skuDetailsResultFuture) {
                dialog.showIfNotShowing();

                // Failed lookups show a toast: the BillingException message when it has one,
                // otherwise "Query Failed:" with its code; other exceptions show their own
                // message.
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

        // Failures of the whole purchase are toasted here, with the same message rules and a
        // "Google Play Error:" prefix when the message is empty.
        purchaseFuture.addFailureListener(new ResultFuture.ResultCallback<List<Purchase>>() {
            @Override
            public void onComplete(ResultFuture<List<Purchase>> skuDetailsResultFuture) {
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

        // Maps the lookup result to a purchase future: a null SkuDetails becomes a future already
        // failed with code 4, otherwise startPurchaseFlow is launched.
        final ResultFuture.Function chainFunction = new ResultFuture.Function() {
            @Override
            public Object apply(Object o) {
                SkuDetails sku = (SkuDetails) o;
                if(sku == null) {
                    ResultFuture<List<Purchase>> f = new ResultFuture<>();
                    f.setException(new BillingException(4, "Sku is not found"));
                    return f;
                } else {
                    return startPurchaseFlow(activity, sku, accountId);
                }
            }
        };

        // Intermediate future handed to ChainListener along with chainFunction; its identity chain
        // passes the result on into purchaseFuture.
        ResultFuture<List<Purchase>> future = new ResultFuture<>();
        skuFuture.addCompleteListener(new ChainListener(skuFuture, purchaseFuture, chainFunction, future));
        future.chain(purchaseFuture, new ResultFuture.Function() {
            @Override
            public Object apply(Object input) {
                return (List) input;
            }
        });

        return purchaseFuture;
    }

/*======= PURCHASE/SUBSCRIPTION =======*/

    /**
     * Launches the purchase flow for the given SKU details.
     */
    public ResultFuture<List<Purchase>> startPurchaseFlow(final Activity activity, final SkuDetails sku, final String accountId) {
        // Settled in one of three ways: failed when the launch fails, cancelled for code 1, or
        // parked in purchaseResult for onPurchasesUpdated when the flow starts.
        final ResultFuture<List<Purchase>> purchaseFuture = new ResultFuture<>();

        // Queued, so the launch runs on the main thread via queueRunner after earlier queued work,
        // once the client is ready.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                // Only skuDetails carries data; oldSku, accountId, developerId, the VR flag and
                // proration stay at their defaults, so below isUpdate is false and the
                // extra-params check depends only on the reward token.
                BillingFlowParams purchaseParams = new BillingFlowParams();
                purchaseParams.skuDetails = sku;
                purchaseParams.oldSku = null;
                purchaseParams.accountId = null;
                purchaseParams.vrPurchaseFlow = false;
                purchaseParams.replaceSkusProrationMode = 0;
                purchaseParams.developerId = null;

                BillingClientImpl client = (BillingClientImpl) billingClient;
                BillingResult launchResult;
                // Each failure sets launchResult and breaks out here, which skips the final BillingResults.OK.
                launch: {
                    if (!client.isReady()) {
                        launchResult = BillingResults.SERVICE_DISCONNECTED;
                        client.broadcastFailureToListener(launchResult);
                    } else {
                        SkuDetails details = purchaseParams.skuDetails;
                        // Type and reward token come from the details' parsed JSON; null details
                        // make both id and type null, which fails at the first check.
                        String skuType = details == null ? null : details.parsed.optString("type");
                        String skuId = details == null ? null : details.getSku();
                        boolean hasRewardToken = details != null && details.parsed.has("rewardToken");
                        if (skuId == null) {
                            BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU can't be null.");
                            launchResult = BillingResults.NULL_SKU;
                            client.broadcastFailureToListener(launchResult);
                        } else if (skuType == null) {
                            BillingHelper.logWarn("BillingClient", "Please fix the input params. SkuType can't be null.");
                            launchResult = BillingResults.NULL_SKU_TYPE;
                            client.broadcastFailureToListener(launchResult);
                        } else if (skuType.equals("subs") && !client.subscriptionsSupported) {
                            BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.");
                            launchResult = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                            client.broadcastFailureToListener(launchResult);
                        } else {
                            // An update is a launch with oldSku set, and it needs
                            // subscriptionUpdateSupported.
                            boolean isUpdate = purchaseParams.oldSku != null;
                            if (isUpdate && !client.subscriptionUpdateSupported) {
                                BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
                                launchResult = BillingResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                                client.broadcastFailureToListener(launchResult);
                            } else if ((purchaseParams.vrPurchaseFlow || purchaseParams.accountId != null || purchaseParams.developerId != null
                                    || purchaseParams.replaceSkusProrationMode != 0) && !client.extraParamsSupported) {
                                BillingHelper.logWarn("BillingClient",
                                        "Current client doesn't support extra params for buy intent.");
                                launchResult = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                                client.broadcastFailureToListener(launchResult);
                            } else if (hasRewardToken && !client.extraParamsSupported) {
                                BillingHelper.logWarn("BillingClient",
                                        "Current client doesn't support extra params for buy intent.");
                                launchResult = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                                client.broadcastFailureToListener(launchResult);
                            } else {
                                BillingHelper.logVerbose("BillingClient",
                                        "Constructing buy intent for " + skuId + ", item type: " + skuType);
                                String requestSku;
                                Future future;
                                // With extra-params support every option goes into a Bundle;
                                // without it, the replace-SKU or plain buy intent task is used
                                // instead.
                                if (client.extraParamsSupported) {
                                    boolean apiNineSupported = client.apiNineSupported;
                                    boolean pendingPurchasesEnabled = client.pendingPurchasesEnabled;
                                    String libraryVersion = client.libraryVersion;
                                    Bundle extraParams = new Bundle();
                                    extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                    if (purchaseParams.getReplaceSkusProrationMode() != 0) {
                                        extraParams.putInt("prorationMode", purchaseParams.getReplaceSkusProrationMode());
                                    }
                                    if (!TextUtils.isEmpty(purchaseParams.getAccountId())) {
                                        extraParams.putString("accountId", purchaseParams.getAccountId());
                                    }
                                    if (purchaseParams.getVrPurchaseFlow()) {
                                        extraParams.putBoolean("vr", true);
                                    }
                                    if (!TextUtils.isEmpty(purchaseParams.oldSku)) {
                                        ArrayList<String> skusToReplace = new ArrayList<>(Arrays.asList(new String[]{purchaseParams.oldSku}));
                                        extraParams.putStringArrayList("skusToReplace", skusToReplace);
                                    }
                                    if (!TextUtils.isEmpty(purchaseParams.getDeveloperId())) {
                                        extraParams.putString("developerId", purchaseParams.getDeveloperId());
                                    }
                                    if (apiNineSupported && pendingPurchasesEnabled) {
                                        extraParams.putBoolean("enablePendingPurchases", true);
                                    }
                                    // The token is added only when non-empty.
                                    if (!details.getSkuDetailsToken().isEmpty()) {
                                        extraParams.putString("skuDetailsToken", details.getSkuDetailsToken());
                                    }
                                    if (hasRewardToken) {
                                        extraParams.putString("rewardToken", details.parsed.optString("rewardToken"));
                                        int childDirected = client.childDirected;
                                        if (childDirected != 0) {
                                            extraParams.putInt("childDirected", childDirected);
                                        }
                                        int underAgeOfConsent = client.underAgeOfConsent;
                                        if (underAgeOfConsent != 0) {
                                            extraParams.putInt("underAgeOfConsent", underAgeOfConsent);
                                        }
                                    }
                                    // Client flag apiNineSupported chooses version 9. Otherwise
                                    // getVrPurchaseFlow() chooses 7, and the fallback is 6.
                                    int apiVersion = client.apiNineSupported ? 9 : purchaseParams.getVrPurchaseFlow() ? 7 : 6;
                                    requestSku = skuId;
                                    // A 5000 ms limit applies both to this submission and to the
                                    // wait in future.get below.
                                    future = client.executeAsync(new BuyIntentExtraParamsTask(client, apiVersion, requestSku, skuType, extraParams), 5000L, null);
                                } else if (isUpdate) {
                                    requestSku = skuId;
                                    future = client.executeAsync(new BuyIntentToReplaceSkusTask(client, purchaseParams, requestSku), 5000L, null);
                                } else {
                                    requestSku = skuId;
                                    future = client.executeAsync(new BuyIntentTask(client, requestSku, skuType), 5000L, null);
                                }
                                try {
                                    // Blocks the queue runner's thread for up to 5000 ms while
                                    // waiting for the buy intent bundle.
                                    Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = BillingHelper.getResponseCodeFromBundle(buyIntentBundle, "BillingClient");
                                    String debugMessage = BillingHelper.getDebugMessageFromBundle(buyIntentBundle, "BillingClient");
                                    if (responseCode != 0) {
                                        BillingHelper.logWarn("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        BillingResult.Builder resultBuilder = BillingResult.newBuilder();
                                        resultBuilder.responseCode = responseCode;
                                        resultBuilder.debugMessage = debugMessage;
                                        launchResult = resultBuilder.build();
                                        ((BillingManager) client.broadcastManager.getListener()).onPurchasesUpdated(launchResult, null);
                                        break launch;
                                    }
                                    // The buy intent is handed to ProxyBillingActivity along with
                                    // the client's purchase result receiver.
                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                    intent.putExtra("result_receiver", client.purchaseResultReceiver);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(intent);
                                } catch (TimeoutException | CancellationException e) {
                                    BillingHelper.logWarn("BillingClient",
                                            "Time out while launching billing flow: ; for sku: " + requestSku
                                            + "; try to reconnect");
                                    // A timeout or cancellation reports SERVICE_TIMEOUT. Any other exception
                                    // reports SERVICE_DISCONNECTED.
                                    launchResult = BillingResults.SERVICE_TIMEOUT;
                                    client.broadcastFailureToListener(launchResult);
                                    break launch;
                                } catch (Exception e) {
                                    BillingHelper.logWarn("BillingClient",
                                            "Exception while launching billing flow: ; for sku: " + requestSku
                                            + "; try to reconnect");
                                    launchResult = BillingResults.SERVICE_DISCONNECTED;
                                    client.broadcastFailureToListener(launchResult);
                                    break launch;
                                }
                                // Reached only after the activity was started.
                                launchResult = BillingResults.OK;
                            }
                        }
                    }
                }

                int code = launchResult.responseCode;
                if(code == 0) {
                    // Only a successful launch registers purchaseFuture and its account id;
                    // another successful launch before onPurchasesUpdated replaces both.
                    purchaseResult = purchaseFuture;
                    pendingAccountId = accountId;
                } else if(1 == code) {
                    purchaseFuture.cancelTask();
                } else { // Start purchase flow failed
                    // Failure codes from the checks above, from the buy intent response, or from
                    // the timeout and exception paths end here.
                    purchaseFuture.setException(new BillingException(code, launchResult.debugMessage));
                }
            }
        }, true);

        return purchaseFuture;
    }

    /**
     * Acknowledges each unacknowledged purchase in the list; null or empty input does nothing.
     */
    public void acknowledgePurchases(List<Purchase> purchases, String accountId) {
        if(purchases == null || purchases.size() == 0)
            return;

        for (Purchase purchase : purchases) {
            // Purchases already acknowledged (isAcknowledged() true) are skipped. Failures are not reported to
            // the caller.
            if(!purchase.isAcknowledged())
                instance.acknowledgePurchase(purchase, accountId);
        }
    }

    /**
     * Resolves TRUE for an already acknowledged purchase without contacting the service; otherwise
     * queues an acknowledgement whose response settles the future.
     */
    public ResultFuture<Boolean> acknowledgePurchase(final Purchase purchase, final String accountId) {

        final ResultFuture<Boolean> future = new ResultFuture<>();
        // Purchase state 1 is the only accepted state; any other state fails the future with code
        // 6.
        if(purchase.getPurchaseState() != 1) {
            future.setException(new BillingException(6, "Purchase State is invalid"));
        } else {
            if(purchase.isAcknowledged()) {
                future.setResult(Boolean.TRUE);
                return future;
            }
        }

        enqueueTask(new Runnable() {
            @Override
            public void run() {
                final String purchaseToken = purchase.getPurchaseToken();
                // The account id is sent as the developer payload alongside the purchase token.
                AcknowledgePurchaseParams acknowledgeParams = new AcknowledgePurchaseParams(null);
                acknowledgeParams.developerPayload = accountId;
                acknowledgeParams.purchaseToken = purchaseToken;
                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.responseCode;
                        if (responseCode == 0) {
                            future.setResult(Boolean.TRUE);
                        } else {
                            future.setException(new BillingException(responseCode, billingResult.debugMessage));
                        }
                    }
                };
                BillingClientImpl client = (BillingClientImpl) billingClient;
                // Checks run in order: disconnected, empty token, client without API 9 support,
                // then the asynchronous call with a 30-second limit handled by AcknowledgeTimeout.
                if (!client.isReady()) {
                    listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_DISCONNECTED);
                } else if (TextUtils.isEmpty(acknowledgeParams.getPurchaseToken())) {
                    BillingHelper.logWarn("BillingClient", "Please provide a valid purchase token.");
                    listener.onAcknowledgePurchaseResponse(BillingResults.INVALID_PURCHASE_TOKEN);
                } else if (!client.apiNineSupported) {
                    listener.onAcknowledgePurchaseResponse(BillingResults.API_VERSION_NOT_V9);
                } else if (client.executeAsync(new AcknowledgeTask(client, acknowledgeParams, listener), 30000L, new AcknowledgeTimeout(client, listener)) == null) {
                    // A null future from executeAsync settles the future at once with the client's
                    // matching result.
                    listener.onAcknowledgePurchaseResponse(client.getBillingResultForNullFutureResult());
                }
            }
        }, true);

        return future;
    }

    /* ==== Task Queue ==== */

    public LinkedBlockingQueue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
    /**
     * Runs one task per main-thread post; after each task it calls enqueueTask(null, true), which
     * posts the runner again if the client is ready or starts reconnecting if not.
     */
    public Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            // poll returns null on an empty queue, which ends the run without rescheduling.
            Runnable task = pendingTasks.poll();
            if(task != null) {
                task.run();
                // re-schedule for next
                enqueueTask(null, true);
            }
        }
    };

    /**
     * Adds a non-null task, then either starts a connection or posts queueRunner. Example: force
     * true with a disconnected client only starts the connection and leaves the task queued; force
     * false posts queueRunner even when disconnected.
     */
    public final void enqueueTask(Runnable task, boolean force) {
        if(task != null) {
            pendingTasks.add(task);
        }

        if(force && !billingClient.isReady()) {
            startBillingConnection();
        } else {
            TaskExecutor.getInstance().postToMain(queueRunner);
        }
    }
}
