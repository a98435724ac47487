/*
 * Fetches one SKU's details for both product types through BillingManager, one query after the
 * other, and completes listener with that SKU's entry. The inapp query is started only from the
 * subs callback, so the merged map holds both results when the second callback runs. A failure or
 * cancellation at either step is passed to listener and ends the chain, leaving the manager's
 * cache unchanged.
 */
package billing;

import com.android.billingclient.api.SkuDetails;

import app.core.task.ResultFuture;

import java.util.HashMap;
import java.util.Map;

public class QueryPurchasesTask implements Runnable {
	public final BillingManager manager;
	public final String skuType;

	public final ResultFuture listener;

	public QueryPurchasesTask(BillingManager manager, String skuType,
			ResultFuture listener) {
		this.manager = manager;
		this.skuType = skuType;
		this.listener = listener;
	}

	@Override
	public void run() {
		/*
		 * 先查询 subs，完成后再查询 inapp，两次结果合并后回传
		 */
		final Map<String, SkuDetails> merged = new HashMap<>();

		final ResultFuture<Map<String, SkuDetails>> querySubs = new ResultFuture<>();
		final ResultFuture<Map<String, SkuDetails>> queryInapps = new ResultFuture<>();
		manager.querySkuDetails(querySubs, skuType, "subs");

		ResultFuture.ResultCallback<Map<String, SkuDetails>> subComplete = new ResultFuture.ResultCallback<Map<String, SkuDetails>>() {
			@Override
			public void onComplete(ResultFuture<Map<String, SkuDetails>> future) {
				if (future.isFailed()) {
					listener.setException(future.exception);
				} else if (future.cancelled) {
					listener.cancelTask();
				} else {
					if (future.result != null && future.result.size() > 0)
						merged.putAll(future.result);
					manager.querySkuDetails(queryInapps, skuType, "inapp");
				}
			}
		};
		querySubs.addCompleteListener(subComplete);

		ResultFuture.ResultCallback<Map<String, SkuDetails>> inappsComplete = new ResultFuture.ResultCallback<Map<String, SkuDetails>>() {
			@Override
			public void onComplete(ResultFuture<Map<String, SkuDetails>> future) {
				if (future.isFailed()) {
					listener.setException(future.exception);
				} else if (future.cancelled) {
					listener.cancelTask();
				} else {
					// Added after the subs entries, so an inapp entry with the same key replaces
					// the subs one.
					if (future.result != null && future.result.size() > 0)
						merged.putAll(future.result);

					// The whole merged map replaces the cache, and the query time is stored with
					// it.
					manager.skuDetailsCache = merged;
					manager.lastSkuQueryTime = System.currentTimeMillis();
					// Completes with null when neither query returned skuType.
					listener.setResult(merged.get(skuType));
				}
			}
		};
		queryInapps.addCompleteListener(inappsComplete);
	}
}
