package app.adapter;

import android.view.View;

/**
 * Reads the clicked holder's adapter position on any card click; the adapter argument is not kept.
 */
public class HolderClickListener implements View.OnClickListener {
    public final ImageCardAdapter.CardViewHolder holder;
    public HolderClickListener(ImageCardAdapter adapter, final ImageCardAdapter.CardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.holder.getAdapterPosition();

    }
}
