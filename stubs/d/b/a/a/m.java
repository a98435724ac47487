// Stand-in for the Play billing client's buy intent request for a SKU update: the stand-in has no purchase screen.
package d.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class m implements Callable<Bundle> {
    private final BillingClientImpl client;

    public m(BillingClientImpl client, p params, String sku) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        return client.buyIntent();
    }
}
