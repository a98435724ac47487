package com.dallatia.sleepmindfulness.activity.guide;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;

import app.core.activity.ActivityStack;

/**
 * First-run guide, opened once after subscribing: opening it marks "GUIDE" as seen, and a tap
 * goes on to the main screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        // Written as soon as the guide opens, so leaving without a tap still marks it seen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("GUIDE", true).apply();
        findViewById(R.id.guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leading dot puts the package name in front and "Activity" after; -1 starts
                // without a request code.
                ActivityStack.getInstance().startActivityByName(".activity.main.Main", null, -1);
                // Finished so that Back from the main screen does not return here.
                finish();
            }
        });
    }
}
