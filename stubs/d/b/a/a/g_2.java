// Stand-in for the Play billing client's SKU details timeout: reports SERVICE_TIMEOUT.
package d.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class g_2 implements Runnable {
    private final v listener;

    public g_2(BillingClientImpl client, v listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(r.o, null);
    }
}
