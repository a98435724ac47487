package billing;

import d.b.a.a.q;
import d.b.a.a.u;
import d.b.a.a.v;

import app.core.task.AsyncTask;
import app.core.task.ResultFuture;
import app.core.task.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a SKU details result into a map keyed by SKU and completes the given future with it.
 */
public class SkuQueryCallback implements v {

    public final ResultFuture future;

    public SkuQueryCallback(BillingManager manager, ResultFuture future) {
        this.future = future;
    }

    @Override
    public void a(q result, List<u> list) {
        // Code 0 builds the map off the main thread. Any other code fails the future with the code
        // and message.
        final int code = result.a;
        if (code == 0) {
            TaskExecutor.getInstance().execute(null, new SkuMapTask(this, list));
        } else {
            future.setException(new BillingException(code, result.b));
        }
    }

    public class SkuMapTask extends AsyncTask {

        public final SkuQueryCallback owner;
        public final List skus;

        public SkuMapTask(SkuQueryCallback owner, List data) {
            this.owner = owner;
            skus = data;
        }

        @Override
        public Object doInBackground(Object unused) {
            Map<String, u> skuDetailsById = new HashMap<>();
            for(u detail: (List<u>) skus) {
                // Keyed by detail.a(). If two entries share a key, the later one wins.
                skuDetailsById.put(detail.a(), detail);
            }
            return skuDetailsById;
        }

        @Override
        public void onPostExecute(Object skuDetailsById) {
            owner.future.setResult((Map) skuDetailsById);
        }
    }

}
