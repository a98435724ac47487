// Stand-in for the Play billing client's SKU details query task: the stand-in's service knows only the SKUs a test's own call gives it.
package d.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class f_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final String skuType;
    private final List<String> skuList;
    private final v listener;

    public f_2(BillingClientImpl client, String skuType, List<String> skuList, v listener) {
        this.client = client;
        this.skuType = skuType;
        this.skuList = skuList;
        this.listener = listener;
    }

    @Override
    public Void call() {
        // The known details of the asked SKUs; a SKU the service doesn't know is left out.
        final List<u> details = new ArrayList<>();
        List<u> known = client.testSkuDetails.get(skuType);
        if (known != null)
            for (u detail : known)
                if (skuList.contains(detail.a()))
                    details.add(detail);
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.a(r.m, details);
            }
        });
        return null;
    }
}
