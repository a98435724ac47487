// Stand-in for the Play billing client's SKU details query task: the stand-in's service has no SKU catalogue.
package d.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class f_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final v listener;

    public f_2(BillingClientImpl client, String skuType, List<String> skuList, v listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        // None of the asked SKUs is found, as for SKUs the service doesn't know.
        final List<u> details = new ArrayList<>();
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.a(r.m, details);
            }
        });
        return null;
    }
}
