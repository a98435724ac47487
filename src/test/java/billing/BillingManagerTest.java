/*
 * Drives BillingManager against a billing client that exposes test hooks for connecting and for
 * the purchases and SKU details it returns. Purchase updates arrive as broadcasts whose JSON is
 * signed with the test key pair, so the manager's signature check can accept or reject them.
 * Outcomes are read from the ResultFutures the manager returns: a result, a cancellation, or a
 * BillingException carrying a billing response code. Cache lifetimes are tested by moving the
 * manager's stored stamps back, because the app reads the wall clock.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.app.TestAppApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.task.ResultFuture;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * One minute in milliseconds, used to age the stored stamps.
     */
    private static final long MINUTE = 60_000;
    private final AppHost host = new AppHost();
    private final BillingManager m = BillingManager.instance;
    /**
     * The cast reaches the test hooks testConnect, testPurchases and testSkuDetails.
     */
    private final BillingClientImpl client = (BillingClientImpl) m.billingClient;

    /** A purchase as the service hands it: JSON signed with the test's own key. */
    public static Purchase signed(String sku, String token, int state, boolean acknowledged) throws Exception {
        // orderId is derived from the token, so each token gives a distinct purchase.
        String json = new JSONObject().put("productId", sku).put("purchaseToken", token).put("orderId", "o-" + token)
                .put("purchaseState", state).put("acknowledged", acknowledged).toString();
        // The signature covers the exact UTF-8 bytes of json, so changing the JSON and keeping the
        // signature, as the forged purchase does, makes it fail verification.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(TestAppApplication.playKey.getPrivate());
        signature.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    private static SkuDetails sku(String type) throws Exception {
        return new SkuDetails(new JSONObject().put("productId", "sku").put("type", type).toString());
    }

    private void connect() {
        // 1.5 s lets the manager's setup run first; testConnect then connects the client, and 0.5
        // s runs the work waiting on it.
        host.run(1500);
        client.testConnect();
        host.run(500);
    }

    /** A purchases update broadcast by the billing service. */
    private void update(int code, Purchase... purchases) {
        // The two lists are parallel: index i in each belongs to the i-th purchase.
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Purchase p : purchases) {
            data.add(p.getOriginalJson());
            signatures.add(p.getSignature());
        }
        // The debug message is "m" plus the code, so a test can check that the message reaches the
        // failed future.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", code).putExtra("DEBUG_MESSAGE", "m" + code)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data)
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", signatures));
        // 300 ms lets the receiver and the manager handle the broadcast on the main looper.
        host.run(300);
    }

    private static int code(ResultFuture<?> f) {
        // Valid only for a future that failed with a BillingException; for any other outcome the
        // cast or field access throws.
        return ((BillingException) f.exception).errorCode;
    }

    @Test
    public void unavailableSetupRunsQueuedWorkDisconnected() throws Exception {
        // Without testConnect, setup has ended by 1.5 s without connecting and is no longer in
        // progress.
        host.run(1500);
        assertFalse(client.isReady());
        assertFalse(m.setupInProgress);
        ResultFuture<SkuDetails> details = new ResultFuture<>();
        m.enqueueTask(new QueryPurchasesTask(m, "sku", details), true);
        ResultFuture<Boolean> ack = m.acknowledgePurchase(signed("sku", "t1", 0, false), null);
        ResultFuture<Map<String, List<Purchase>>> purchases = m.queryPurchases(true);
        host.run(1000);
        // Each queued call fails with -1, and no SKU query ran, so its stamp stays 0; a purchases
        // query instead succeeds with an empty map.
        assertEquals(-1, code(details));
        assertEquals(0, m.lastSkuQueryTime);
        assertEquals(-1, code(ack));
        assertTrue(purchases.result.isEmpty());
    }

    @Test
    public void purchasesCachedFor15Minutes() throws Exception {
        connect();
        client.testPurchases.put("subs", Collections.singletonList(signed("sku", "t1", 0, true)));
        ResultFuture<Map<String, List<Purchase>>> cached = m.queryPurchases(false);
        // Served at once from what the connect step fetched before testPurchases was filled, so
        // "sku" is missing.
        assertTrue(cached.isSucceeded());
        assertNull(cached.result.get("sku"));
        // At 14 minutes old the cache still answers at once; another 2 minutes makes it 16, past
        // 15, so the next query goes to the client.
        m.cacheExpiry -= MINUTE * 14; // the app reads the wall clock: age its stamps instead
        assertTrue(m.queryPurchases(false).isDone());
        m.cacheExpiry -= MINUTE * 2;
        ResultFuture<Map<String, List<Purchase>>> queried = m.queryPurchases(false);
        assertFalse(queried.isDone());
        host.run(1000);
        assertEquals(1, queried.result.get("sku").size());
    }

    @Test
    public void skuDetailsReusedUnder10Minutes() throws Exception {
        Activity activity = host.launch(null, 8000);
        client.testConnect();
        client.testSkuDetails.put("subs", Collections.singletonList(sku("subs")));
        // The first purchase queries SKU details, then launches the purchase flow.
        ResultFuture<List<Purchase>> first = m.purchaseSku(activity, "sku", "{}");
        host.run(1000);
        // From here on any fresh details query finds nothing, which tells a reused result apart
        // from a requeried one.
        client.testSkuDetails.clear();
        m.lastSkuQueryTime -= MINUTE * 9; // the app reads the wall clock: age its stamp instead
        ResultFuture<List<Purchase>> reused = m.purchaseSku(activity, "sku", "{}");
        host.run(1000);
        // Now 11 minutes old, past the 10-minute reuse window.
        m.lastSkuQueryTime -= MINUTE * 2;
        ResultFuture<List<Purchase>> queried = m.purchaseSku(activity, "sku", "{}");
        host.run(1000);
        // The stand-in has no purchase screen: a launched flow ends BILLING_UNAVAILABLE (3).
        assertEquals(3, code(first));
        assertEquals(3, code(reused));
        // The requery finds no details, so the flow never launches and the future fails with
        // ITEM_UNAVAILABLE (4).
        assertEquals(4, code(queried));
    }

    @Test
    public void purchaseUpdatesByCode() throws Exception {
        connect();
        Purchase good = signed("sku", "t1", 0, true);
        // The "other" JSON paired with good's signature fails verification.
        Purchase forged = new Purchase(signed("other", "t2", 0, true).getOriginalJson(), good.getSignature());
        // The manager completes purchaseResult on the next update, so each case sets a fresh
        // future first.
        ResultFuture<List<Purchase>> ok = m.purchaseResult = new ResultFuture<>();
        update(0, good, forged);
        // Only the verified purchase reaches both the result and purchasesBySku; the forged one is
        // dropped.
        assertEquals(Collections.singletonList(good), ok.result);
        assertEquals(Collections.singletonList(good), m.purchasesBySku.get("sku"));
        assertNull(m.purchasesBySku.get("other"));
        ResultFuture<List<Purchase>> onlyForged = m.purchaseResult = new ResultFuture<>();
        update(0, forged);
        // When no purchase in an update verifies, the future fails with ERROR (6).
        assertEquals(6, code(onlyForged));
        ResultFuture<List<Purchase>> cancelled = m.purchaseResult = new ResultFuture<>();
        // Code 1 (USER_CANCELED) cancels the future; code 7 below fails it with that code and the
        // debug message.
        update(1);
        assertTrue(cancelled.isCancelled());
        ResultFuture<List<Purchase>> failed = m.purchaseResult = new ResultFuture<>();
        update(7);
        assertEquals(7, code(failed));
        assertEquals("m7", failed.exception.getMessage());
        // After the last update the manager has cleared purchaseResult.
        assertNull(m.purchaseResult);
    }

    @Test
    public void acknowledgeByState() throws Exception {
        connect();
        Purchase purchased = signed("sku", "t3", 0, false);
        client.testPurchases.put("subs", Collections.singletonList(purchased));
        ResultFuture<Boolean> pending = m.acknowledgePurchase(signed("sku", "t1", 4, false), null);
        ResultFuture<Boolean> acknowledged = m.acknowledgePurchase(signed("sku", "t2", 0, true), null);
        // Both answers are ready before any looper time: state 4 is refused with 6, and an already
        // acknowledged purchase gives true without asking the client.
        assertEquals(6, code(pending));
        assertTrue(acknowledged.result);
        ResultFuture<Boolean> ack = m.acknowledgePurchase(purchased, null);
        // An unacknowledged purchased item needs the client, so its result arrives only after
        // running the looper.
        host.run(1000);
        assertTrue(ack.result);
    }

    @Test
    public void skuDetailsMergedSubsThenInapp() throws Exception {
        connect();
        client.testSkuDetails.put("subs", Collections.singletonList(sku("subs")));
        client.testSkuDetails.put("inapp", Collections.singletonList(sku("inapp")));
        ResultFuture<SkuDetails> both = new ResultFuture<>();
        // run is called directly; with details of both types present, the inapp one is returned
        // and cached under "sku".
        new QueryPurchasesTask(m, "sku", both).run();
        host.run(1000);
        assertEquals("inapp", both.result.parsed.optString("type"));
        assertEquals(both.result, m.skuDetailsCache.get("sku"));
        // With only the subs details left, the subs entry is returned.
        client.testSkuDetails.remove("inapp");
        ResultFuture<SkuDetails> subsOnly = new ResultFuture<>();
        new QueryPurchasesTask(m, "sku", subsOnly).run();
        host.run(1000);
        assertEquals("subs", subsOnly.result.parsed.optString("type"));
    }
}
