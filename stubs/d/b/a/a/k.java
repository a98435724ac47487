// Stand-in for the Play billing client's acknowledge timeout: reports SERVICE_TIMEOUT.
package d.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class k implements Runnable {
    private final b_2 listener;

    public k(BillingClientImpl client, b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(r.o);
    }
}
