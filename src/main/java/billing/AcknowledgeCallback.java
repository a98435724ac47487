package billing;

import d.b.a.a.o;
import d.b.a.a.q;

public class AcknowledgeCallback implements o {
    public final BillingManager owner;

    public AcknowledgeCallback(BillingManager manager) {
        owner = manager;
    }

    public void a(q result) {
        BillingManager billingManager = owner;
        // Clears setupInProgress before any refresh so refreshes are not blocked by it.
        billingManager.setupInProgress = false;
        int code = result.a;

        // Code 0 refreshes with true; code 3 refreshes with false; every code other than 3,
        // including 0, also runs the no-argument refresh.
        if (0 == code) {
            billingManager.enqueueTask(null, true);
        }

        if (3 == code) {
            billingManager.enqueueTask(null, false);
        } else {
            billingManager.refreshPurchases();
        }
    }
}
