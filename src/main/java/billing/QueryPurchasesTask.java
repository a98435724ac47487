package billing;

import d.b.a.a.u;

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

	/**
	 * Subs query starts first; inapp is only queried from its completion callback, so the two
	 * never run at once.
	 */
	@Override
	public void run() {
		/*
		 * 先查询 subs，完成后再查询 inapp，两次结果合并后回传
		 */
		final Map<String, u> merged = new HashMap<>();

		final ResultFuture<Map<String, u>> querySubs = new ResultFuture<>();
		final ResultFuture<Map<String, u>> queryInapps = new ResultFuture<>();
		manager.querySkuDetails(querySubs, skuType, "subs");

		ResultFuture.ResultCallback<Map<String, u>> subComplete = new ResultFuture.ResultCallback<Map<String, u>>() {
			@Override
			public void onComplete(ResultFuture<Map<String, u>> future) {
				// A failed or cancelled subs query ends the task without querying inapp or
				// touching manager state.
				if (future.isFailed()) {
					listener.setException(future.exception);
				} else if (future.cancelled) {
					listener.cancelTask();
				} else {
					// Inapp entries are merged after subs, so an equal key from inapp replaces the
					// subs entry.
					if (future.result != null && future.result.size() > 0)
						merged.putAll(future.result);
					manager.querySkuDetails(queryInapps, skuType, "inapp");
				}
			}
		};
		querySubs.addCompleteListener(subComplete);

		ResultFuture.ResultCallback<Map<String, u>> inappsComplete = new ResultFuture.ResultCallback<Map<String, u>>() {
			@Override
			public void onComplete(ResultFuture<Map<String, u>> future) {
				if (future.isFailed()) {
					listener.setException(future.exception);
				} else if (future.cancelled) {
					listener.cancelTask();
				} else {
					if (future.result != null && future.result.size() > 0)
						merged.putAll(future.result);

					// Cache and timestamp are updated only when both queries succeed.
					manager.skuDetailsCache = merged;
					manager.lastSkuQueryTime = System.currentTimeMillis();
					// Result is the merged entry for skuType, or null when neither query returned
					// it.
					listener.setResult(merged.get(skuType));
				}
			}
		};
		queryInapps.addCompleteListener(inappsComplete);
	}
}
