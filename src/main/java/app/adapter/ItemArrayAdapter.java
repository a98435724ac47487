/*
 * Renders a list of NamedCount rows, each a title and a mark image, and highlights the row at
 * selectedPosition; rows are inflated from the layout id passed in and reuse a holder kept as the
 * view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatia.sleepmindfulness.R;

import app.model.NamedCount;

import java.util.List;

public class ItemArrayAdapter extends ArrayAdapter<NamedCount> {
    /**
     * Starts at 0, so the first row is highlighted until a caller changes it; a change shows on a
     * row only when getView binds it again.
     */
    public int selectedPosition = 0;
    public int layoutResId;

    public ItemArrayAdapter(Context context, int textViewResourceId, List<NamedCount> objects) {
        super(context, textViewResourceId, objects);
        this.layoutResId = textViewResourceId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        NamedCount item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            holder = new ItemViewHolder();
            holder.titleView = convertView.findViewById(R.id.item_text_en);
            holder.markView = convertView.findViewById(R.id.mark);
            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // calls on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.titleView.setText(item.name);
        // The item's count field is passed as a drawable resource id for the mark.
        holder.markView.setImageResource(item.count);

        // Only rows other than the selected one get a cleared mark background; the selected row
        // gets the layout's mark background back, also on a recycled view.
        if (selectedPosition != position) {
            convertView.findViewById(R.id.mark)
                    .setBackgroundColor(0);
        } else {
            holder.markView.setBackgroundResource(R.color.colorAccent);
        }
        return convertView;
    }

    public class ItemViewHolder {
        public TextView titleView;
        public ImageView markView;
    }
}
