/*
 * Turns a SKU details response into a map from SKU id to SkuDetails and settles the waiting future
 * with it. A successful response is converted by SkuMapTask in doInBackground and delivered in
 * onPostExecute; any other response code fails the future with a BillingException carrying the
 * code and debug message.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.core.task.AsyncTask;
import app.core.task.ResultFuture;
import app.core.task.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuQueryCallback implements SkuDetailsResponseListener {

    /**
     * Raw future shared with SkuMapTask, which sets its result through owner.
     */
    public final ResultFuture future;

    public SkuQueryCallback(BillingManager manager, ResultFuture future) {
        this.future = future;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        final int code = result.responseCode;
        if (code == 0) {
            // Only code 0 builds the map, and the conversion runs as an AsyncTask through
            // TaskExecutor.
            TaskExecutor.getInstance().execute(null, new SkuMapTask(this, list));
        } else {
            future.setException(new BillingException(code, result.debugMessage));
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
            Map<String, SkuDetails> skuDetailsById = new HashMap<>();
            for(SkuDetails detail: (List<SkuDetails>) skus) {
                // Keyed by detail.getSku(). If two entries share a key, the later one wins.
                skuDetailsById.put(detail.getSku(), detail);
            }
            return skuDetailsById;
        }

        @Override
        public void onPostExecute(Object skuDetailsById) {
            // The map built in doInBackground is delivered here as the future's result.
            owner.future.setResult((Map) skuDetailsById);
        }
    }

}
