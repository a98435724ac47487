/*
 * Runnable that, when run, overlays a highlight guide on one sound card's icon, using the adapter
 * and holder captured at construction.
 */
package app.adapter;

import android.app.Activity;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.adapter.MainSecondSoundsAdapter;
import com.jaydenxiao.guider.HighLightGuideView;

import app.core.activity.ActivityStack;

public class GuideRunnable implements Runnable {
    public final MainSecondSoundsAdapter adapter;
    public final MainSecondSoundsAdapter.SubscribeFourAgeHolder holder;
    public GuideRunnable(MainSecondSoundsAdapter adapter, MainSecondSoundsAdapter.SubscribeFourAgeHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
        public void run() {
            // The activity is looked up when run, not stored, so the guide attaches to whatever
            // activity is on top at that moment.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            new HighLightGuideView(activity).addHighLightGuidView(holder.card_item_icon, R.drawable.ic_guide_tip_text)
                    .setHighLightStyle(0).setOnGuideViewDismissListener(new HighLightGuideView.OnDismissListener() {
            }).show();
        }
    }
