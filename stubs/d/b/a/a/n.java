// Stand-in for the Play billing client's plain buy intent request: the stand-in has no purchase screen.
package d.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class n implements Callable<Bundle> {
    private final BillingClientImpl client;

    public n(BillingClientImpl client, String sku, String skuType) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        return client.buyIntent();
    }
}
