/*
 * Shows one page of sound tiles in a two-column grid. onCreate reads the page index from the
 * arguments. onCreateView then picks the matching icon array, turns it into SoundsItemVo items and
 * hands them, together with the index, to MainSecondSoundsAdapter.
 */
package com.dallatia.sleepmindfulness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.activity.adapter.MainSecondSoundsAdapter;
import com.dallatia.sleepmindfulness.activity.vo.sounds.SoundsItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二个首页的声音fragment
 */

public class MainSecondSoundsFragment extends Fragment {

    /**
     * Page index taken from the "position" argument; 0 shows every sound, and 1 to 3 each show one
     * category.
     */
    public int position;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public MainSecondSoundsAdapter adapter;
    public List<SoundsItemVo> soundItems;

    public MainSecondSoundsFragment(){
        soundItems = new ArrayList<>();
    }

    /**
     * Sixteen icons in which some repeat, for example sound_item_22 in the 10th and 13th places;
     * each repeat still becomes its own item.
     */
    public int[] allSoundIcons = {
            R.drawable.sound_item_01,
            R.drawable.sound_item_02,
            R.drawable.sound_item_03,
            R.drawable.sound_item_04,
            R.drawable.sound_item_11,
            R.drawable.sound_item_12,
            R.drawable.sound_item_13,
            R.drawable.sound_item_14,
            R.drawable.sound_item_21,
            R.drawable.sound_item_22,
            R.drawable.sound_item_23,
            R.drawable.sound_item_24,
            R.drawable.sound_item_22,
            R.drawable.sound_item_24,
            R.drawable.sound_item_14,
            R.drawable.sound_item_12
    };

    public int[] category1Icons = {
            R.drawable.sound_item_11,
            R.drawable.sound_item_12,
            R.drawable.sound_item_13,
            R.drawable.sound_item_14
    };

    public int[] category2Icons = {
            R.drawable.sound_item_21,
            R.drawable.sound_item_22,
            R.drawable.sound_item_23,
            R.drawable.sound_item_24
    };

    public int[] category3Icons = {
            R.drawable.sound_item_22,
            R.drawable.sound_item_24,
            R.drawable.sound_item_14,
            R.drawable.sound_item_12
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_content, null);
        recyclerView = view.findViewById(R.id.rc_fm_content);
        // Span count 2 puts two tiles on each row, so the 16 all-sounds items fill 8 rows.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // Also clears leftovers when the view is rebuilt for an index outside 0 to 3, where no
        // case runs and the grid stays empty.
        soundItems.clear();
        // position must already be set from the arguments in onCreate(), which runs before this method;
        // values 0 to 3 select a page.
        switch (position) {
            case 0:
                loadSounds(allSoundIcons);
                break;
            case 1:
                loadSounds(category1Icons);
                break;
            case 2:
                loadSounds(category2Icons);
                break;
            case 3:
                loadSounds(category3Icons);
                break;
        }
        adapter = new MainSecondSoundsAdapter(getActivity(), soundItems, position);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be given an arguments Bundle; a missing "position" key reads as 0,
        // which is the all-sounds page.
        position = getArguments().getInt("position");
    }

    public final void loadSounds(int[] icons) {
        soundItems.clear();
        for (int i = 0; i < icons.length; i++) {
            // The third value is the index within the chosen array, so it restarts at 0 on every
            // page: the first tile of category 2 gets 0, not 8.
            SoundsItemVo soundsItemVo = new SoundsItemVo(icons[i], true, i);
            soundItems.add(soundsItemVo);
        }
    }

}
