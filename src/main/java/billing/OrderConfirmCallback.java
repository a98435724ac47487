/*
 * Finishes a purchase confirmation: on success it forces a wrapped purchase to read as
 * acknowledged, and it logs the outcome with the order id.
 */
package billing;

import android.util.Log;

import app.core.task.ResultFuture;

import com.android.billingclient.api.Purchase;

public class OrderConfirmCallback implements ResultFuture.ResultCallback<Boolean> {
	public final Purchase purchase;

	public OrderConfirmCallback(BillingManager manager,
			Purchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public void onComplete(ResultFuture<Boolean> future) {
		if (future.isSucceeded()) {
			// A plain Purchase has no override field, so it is only logged.
			if (purchase instanceof WrappedPurchase) {
				((WrappedPurchase) purchase).overrideActive = true;
			}
			Log.d("billing", String.format("订单 %s 确认完成。", purchase.getOrderId()));
		} else if (future.isFailed()) {
			// A BillingException logs its error code and other failures log their message; a
			// future neither succeeded nor failed logs nothing.
			if (future.exception instanceof BillingException) {
				int responseCode = ((BillingException) future.exception).errorCode;
				Log.d("billing",
						String.format("订单 %s 确认失败。code = %d", purchase.getOrderId(), responseCode));
			} else {
				Log.d("billing", String.format("订单 %s 确认失败。err:%s", purchase.getOrderId(),
						future.exception.getMessage()));
			}
		}
	}
}
