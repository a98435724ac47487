// Stand-in for the Play billing client's acknowledge task: OK for a purchase the service holds, else ITEM_NOT_OWNED.
package d.b.a.a;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class j_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final a_2 params;
    private final b_2 listener;

    public j_2(BillingClientImpl client, a_2 params, b_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final q result = client.holds(params.a()) ? r.m : r.j;
        client.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
        return null;
    }
}
