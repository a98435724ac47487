/*
 * Shows a menu list built from the string array menu_en, paired by index with three fixed icons.
 * Tapping a row highlights it through the adapter's selectedPosition. Row 0 opens the terms text
 * screen, row 1 the privacy text screen and row 2 the system location settings. onCreateView
 * inflates the layout, finds the list, loads the items and then attaches the click handler.
 */
package com.dallatia.sleepmindfulness.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dallatia.sleepmindfulness.R;

import app.adapter.ItemArrayAdapter;
import app.core.activity.ActivityStack;
import app.model.NamedCount;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment  extends Fragment {

    public List<NamedCount> menuItems = new ArrayList<>();
    public ItemArrayAdapter menuAdapter;
    public ListView listView;


    public void setupItemClick() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The adapter is notified only when the selection changes, so repeated taps on the
                // same row do not redraw the list.
                if(pos!=menuAdapter.selectedPosition) {
                    menuAdapter.selectedPosition = pos;
                    menuAdapter. notifyDataSetChanged();

                }

                if (pos == 0) {
                    Intent intent = new Intent();
                    // TITLE carries a string resource id and CONTENT a file name, both read by the
                    // Text screen.
                    intent.putExtra("TITLE", R.string.settings_title_terms);

                    intent.putExtra("CONTENT", "terms.txt");
                    ActivityStack.getInstance().startActivityByName(".activity.settings.Text", intent, -1);
                } else if (pos == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", R.string.settings_title_privacy);

                    intent.putExtra("CONTENT", "privacy.txt");
                    ActivityStack.getInstance().startActivityByName(".activity.settings.Text", intent, -1);
                }
                else if (pos == 2) {

                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result for request code 9003 goes to this fragment's onActivityResult,
                    // which is not overridden here.
                    startActivityForResult(locationIntent, 9003);
                }



            }

        });
    }

    public void loadMenuItems() {
        String[] names = getResources().getStringArray(R.array.menu_en);
        // icons[i] is read for each name, so menu_en must have at most three entries or the loop
        // throws ArrayIndexOutOfBoundsException.
        int[] icons = new int[]{R.drawable.main_slide_item_b, R.drawable.main_slide_item_c, R.drawable.main_slide_item_a};

        for (int i = 0; i < names.length; i++) {
            NamedCount item = new NamedCount(names[i], icons[i]);
            this.menuItems.add(item);
        }

        // The adapter shares menuItems, so later changes to that list show after a notify.
        this.menuAdapter = new ItemArrayAdapter(getActivity(), R.layout.menu_list_item, this.menuItems);
        listView.setAdapter(this.menuAdapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_menu, container, false);
        this.listView = rootView.findViewById(R.id.menu_list_view);
        this.listView.setDivider(null);

        // listView must be assigned before this call, because loadMenuItems sets its adapter and
        // setupItemClick attaches its listener.
        loadMenuItems();

        setupItemClick();

        return rootView;
    }
}
