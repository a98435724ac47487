/*
 * Shared front end over BillingManager for the single product id in placementId: it starts a
 * purchase tagged with the saved ad channel, checks the cached purchases, and asks whether that
 * product is currently bought. Successful and found purchases are posted on the default EventBus
 * as Purchase objects. The query methods read BillingManager.instance directly and do not create
 * it; getInstance is the only place here that calls BillingManager.getInstance.
 */
package billing;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.dallatia.sleepmindfulness.ad.AppBannerAd;
import com.dallatia.sleepmindfulness.app.AppApplication;

import app.core.task.ResultFuture;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** 订阅管理类 */
public class SubscriptionManager {

    public static SubscriptionManager instance;
    /**
     * Product id used by all three billing calls below; it starts empty and is read at call time.
     */
    public static String placementId = "";
    public int state = 0;

    /**
     * Double-checked lazy singleton; BillingManager.getInstance runs once with the first instance.
     */
    public static SubscriptionManager getInstance() {
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                    // A failure to set up BillingManager is printed and swallowed, so getInstance
                    // still returns the new instance.
                    try {
                        BillingManager.getInstance(
                                AppApplication.instance,
                                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /** 带上广告渠道参数调用计费管理器，成功后发送购买通知 */
    public ResultFuture<List<Purchase>> queryAdProducts(
            Activity app) {
        BillingManager billingManager = BillingManager.instance;
        String placementId = SubscriptionManager.placementId;

        // Falls back to the literal text "NULL" when no channel was saved, so the options always
        // name an adChannel.
        String channel = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance)
                .getString("adChannel", "NULL");
        JSONObject options = new JSONObject();
        // If building the JSON throws, the purchase is sent with "{}" as options.
        String optionsJson = "{}";
        try {
            options.put("adChannel", channel);
            optionsJson = options.toString();
        } catch (Exception ignore) {
        }

        ResultFuture<List<Purchase>> future = billingManager
                .purchaseSku(app, placementId, optionsJson);

        future.addCompleteListener(
                new ResultFuture.ResultCallback<List<Purchase>>() {
                    @Override
                    public void onComplete(ResultFuture<List<Purchase>> future) {
                        if (future.isSucceeded()) {
                            // Only the first purchase of the result list is posted.
                            postPurchaseEvent(future.result.get(0));
                        }
                    }
                });
        return future;
    }

    /** 缓存列表中是否已有记录 */
    public boolean hasCachedAds() {
        BillingManager billingManager = BillingManager.instance;
        List<Purchase> purchases = billingManager.purchasesBySku.get(placementId);
        if (purchases != null && purchases.size() > 0) {
            // A cached purchase also marks the banner ad as loaded; this method never sets it back
            // to false.
            AppBannerAd.loaded = true;
            return true;
        }
        return false;
    }

    /** 当前订阅状态 */
    public ResultFuture<Boolean> checkSubscriptionStatus() {
        final ResultFuture<Boolean> result = new ResultFuture<>();

        ResultFuture<List<Purchase>> queryResult = BillingManager
                .instance.queryPurchasesForSku(placementId);
        queryResult.addCompleteListener(
                new ResultFuture.ResultCallback<List<Purchase>>() {
                    @Override
                    public void onComplete(
                            ResultFuture<List<Purchase>> future) {
                        if (future.isSucceeded()) {
                            // The result is cached before the first purchase is posted.
                            BillingManager.instance.cacheProducts(future.result,
                                    "");
                            if (future.result != null
                                    && future.result.size() > 0) {
                                postPurchaseEvent(future.result.get(0));
                            }
                        }
                    }
                });
        // result becomes true only for a non-null, non-empty list; e.g. one purchase gives true,
        // while null or an empty list gives false.
        queryResult.chain(result, new ResultFuture.Function() {
            @Override
            public Object apply(Object input) {
                List<Purchase> resultArray = (List<Purchase>) input;
                return resultArray != null && resultArray.size() > 0;
            }
        });

        return result;
    }

    /** 发送购买通知 */
    public final void postPurchaseEvent(Purchase purchase) {
        EventBus.getDefault()
                .post(purchase);
    }

}
