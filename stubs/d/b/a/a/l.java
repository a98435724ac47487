// Stand-in for the Play billing client's buy intent request with extra params: the stand-in has no purchase screen.
package d.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class l implements Callable<Bundle> {
    private final BillingClientImpl client;

    public l(BillingClientImpl client, int apiVersion, String sku, String skuType, Bundle extraParams) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        return client.buyIntent();
    }
}
