/*
 * Feeds a horizontal RecyclerView with image cards from an array of drawable ids, repeating them
 * so the list scrolls almost endlessly once there are three or more images. onCreateViewHolder
 * picks one of two row layouts by isMainSecond, CardViewHolder finds the icon, layout and badge
 * views once, and onBindViewHolder maps each position back onto the array with a modulo before
 * setting badges, icon constraints and top margin.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.sleepmindfulness.R;

public class ImageCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    public int[] imageResources;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it false, giving the
     * plain layout with hidden badges.
     */
    public boolean isMainSecond;
    public ImageCardAdapter(Context context, int[] imageResources, boolean isMainSecond) {
        inflater = LayoutInflater.from(context);
        this.imageResources = imageResources;
        this.context = context;
        this.isMainSecond = isMainSecond;
    }
    public ImageCardAdapter(Context context, int[] imageResources) {
        inflater = LayoutInflater.from(context);
        this.imageResources = imageResources;
        this.context = context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches build the same holder type; only the inflated layout differs, so both
        // layouts must contain the ids CardViewHolder looks up.
        CardViewHolder holder = null;
        if (this.isMainSecond){
            View view = inflater.inflate(R.layout.list_item_horizontal_main_second_sub_view, parent, false);
            holder= new CardViewHolder(view);
        }
        else {
            View view = inflater.inflate(R.layout.list_item_horizontal_sub_view, parent, false);
            holder= new CardViewHolder(view);
        }
        return holder;

    }

    @Override
    public int getItemCount() {
        // Zero, one or two images give an exact count, while three or more report
        // Integer.MAX_VALUE so positions run on and wrap in onBindViewHolder. An empty array gives
        // 0, so the modulo there is never taken by zero.
        return imageResources.length <= 2 ? imageResources.length : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardHolder = (CardViewHolder) holder;
        if (this.isMainSecond){
            cardHolder.newBadge.setVisibility(View.VISIBLE);
            cardHolder.lockBadge.setVisibility(View.VISIBLE);

        }else
        {
            cardHolder.newBadge.setVisibility(View.GONE);
            cardHolder.lockBadge.setVisibility(View.GONE);
        }


        // Wraps the position into the array: with 4 images, position 9 gives 9 % 4 = 1, the second
        // image.
        cardHolder.icon.setImageResource(imageResources[position % imageResources.length]);
        // Fresh LayoutParams are built on every bind, so values left by a recycled view's earlier
        // bind never carry over.
        ConstraintLayout.LayoutParams iconParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams itemParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // Reached only when the array holds more than five images, e.g. with 7 images at positions
        // 5, 12 and 19; the icon is pinned to the card's bottom and the row gets the smaller top
        // margin.
        if ( position % imageResources.length  == 5) {
            iconParams.bottomToBottom = R.id.card_view;
            iconParams.startToStart = R.id.card_view;
            iconParams.endToEnd = R.id.card_view;
            iconParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_2);
            iconParams.topToTop = ConstraintLayout.LayoutParams.UNSET;


            cardHolder.icon.setLayoutParams(iconParams);
            itemParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.margin_5), 0, 0);
            cardHolder.itemLayout.setLayoutParams(itemParams);
        }
        else
        {
            iconParams.topToTop = R.id.card_view;
            iconParams.bottomToBottom = R.id.card_view;
            iconParams.startToStart = R.id.card_view;
            iconParams.endToEnd = R.id.card_view;
            iconParams.bottomMargin = 0;
            // Overwrites the value assigned a few lines above, so card_view is not used for topToTop
            // here.
            iconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            cardHolder.icon.setLayoutParams(iconParams);
            itemParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.margin_10), 0, 0);
            cardHolder.itemLayout.setLayoutParams(itemParams);
        }
        // A new listener is attached on every bind, replacing the one set for the holder's
        // previous position.
        cardHolder.itemView.setOnClickListener(new HolderClickListener(this, cardHolder));


    }

    /**
     * As a non-static inner class each holder keeps a reference to its adapter; the four views are
     * found once per inflated row and reused on every bind.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ConstraintLayout itemLayout;
        public ImageView newBadge;
        public ImageView lockBadge;
        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon_list_item);
            itemLayout = itemView.findViewById(R.id.cl_sub_list_item_view);
            newBadge = itemView.findViewById(R.id.img_card_new);
            lockBadge = itemView.findViewById(R.id.img_card_lock);

        }

    }
}
