/*
 * Click listener bound to one fixed position: only a click for position 1 calls the adapter's
 * openSoundsGood, and clicks for any other position do nothing.
 */
package app.adapter;

import android.view.View;

import com.dallatia.sleepmindfulness.activity.adapter.MainSecondSoundsAdapter;

public class PositionClickListener implements View.OnClickListener {
    public final MainSecondSoundsAdapter adapter;
    public final int position;
    public PositionClickListener(MainSecondSoundsAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
        public void onClick(View view) {
            if(position == 1)
            {
                this.adapter.openSoundsGood();
            }

        }
    }
