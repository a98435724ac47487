/*
 * Shows a grid of sound cards, each using the icon given by its item's sound id. Every bind first
 * resets the card to locked with no click handler. Only position 1 in section type 0 is shown as
 * free; it may get a click handler, and it triggers a one-time guide hint through a delayed
 * GuideRunnable. The static SleepMainSecondActivity.hasShownHint and isSubscribedFlag are shared
 * state read here, and openSoundsGood starts the SoundsGood screen only when isSubscribedFlag is
 * set.
 */
package com.dallatia.sleepmindfulness.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.sleepmain.SleepMainSecondActivity;
import com.dallatia.sleepmindfulness.activity.vo.sounds.SoundsItemVo;

import app.adapter.GuideRunnable;
import app.adapter.PositionClickListener;
import app.core.activity.ActivityStack;
import app.core.task.TaskExecutor;

import java.util.List;

public class MainSecondSoundsAdapter extends RecyclerView.Adapter<MainSecondSoundsAdapter.SubscribeFourAgeHolder> {

    public List<SoundsItemVo> sounds;
    public Context context;
    public int sectionType;




    /**
     * The list is kept by reference and getItemCount reads its size, so callers must notify the
     * adapter after changing it.
     */
    public MainSecondSoundsAdapter(Context context, List<SoundsItemVo> list, int sectionType) {
        this.context = context;
        this.sounds = list;
        this.sectionType = sectionType;
    }

    /**
     * Static forwarder to openSoundsGood, for callers that hold only the adapter.
     */
    public static void launchSoundsGood(MainSecondSoundsAdapter adapter) {
        adapter.openSoundsGood();
    }

    @Override
    public MainSecondSoundsAdapter.SubscribeFourAgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_calorie_card_item, parent, false);
        return new SubscribeFourAgeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SubscribeFourAgeHolder holder, final int position) {
        holder.card_item_icon.setImageResource(sounds.get(position).getSoundId());

        // The reset is needed because holders are recycled; without it, a holder reused from
        // position 1 would keep its free badge and its click listener.
        holder.card_item_free_btn.setVisibility(View.GONE);
        holder.card_item_lock_btn.setVisibility(View.VISIBLE);
        holder.card_item_icon.setOnClickListener(null);

        if (position == 1 && this.sectionType == 0) {

            // The flag is set before the delayed post, so rebinding within the 500 ms delay, or in
            // another adapter, does not post a second hint.
            if (!SleepMainSecondActivity.hasShownHint) {
                SleepMainSecondActivity.hasShownHint = true;

                TaskExecutor.getInstance().postToMainDelayed(new GuideRunnable(this, holder), 500L);
            }

            holder.card_item_free_btn.setVisibility(View.VISIBLE);
            holder.card_item_lock_btn.setVisibility(View.GONE);

            // A click handler is added only when the item's category equals its position; every
            // bind clears the one a recycled holder had.
            if (sounds.get(position).getCategory() == position) {
                holder.card_item_icon.setOnClickListener(new PositionClickListener(this, position));
            }
        }

    }

    public final void openSoundsGood() {
        // Does nothing when the flag is false.
        if (SleepMainSecondActivity.isSubscribedFlag) {
            ActivityStack.getInstance().startActivityByName(".activity.sounds.SoundsGood", null, -1);
        }
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public class SubscribeFourAgeHolder extends RecyclerView.ViewHolder {
        public ImageView card_item_icon;
        public ImageView card_item_free_btn;
        public ImageView card_item_lock_btn;

        public SubscribeFourAgeHolder(View itemView) {
            super(itemView);
            // Fills the three ImageView fields through the generated binder; it must run before
            // onBindViewHolder touches them.
            ButterKnife.bind(this, itemView);
        }

    }

}
