/*
 * Reacts to BillingManager's billing client setup result by clearing its setup flag, then queuing
 * a task or refreshing purchases according to the response code.
 */
package billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class AcknowledgeCallback implements BillingClientStateListener {
    public final BillingManager owner;

    public AcknowledgeCallback(BillingManager manager) {
        owner = manager;
    }

    public void onBillingSetupFinished(BillingResult result) {
        BillingManager billingManager = owner;
        // Clears setupInProgress before any refresh so refreshes are not blocked by it.
        billingManager.setupInProgress = false;
        int code = result.responseCode;

        if (0 == code) {
            billingManager.enqueueTask(null, true);
        }

        // Code 0 queues with true and then also refreshes, code 3 only queues with false, and any
        // other code only refreshes.
        if (3 == code) {
            billingManager.enqueueTask(null, false);
        } else {
            billingManager.refreshPurchases();
        }
    }
}
