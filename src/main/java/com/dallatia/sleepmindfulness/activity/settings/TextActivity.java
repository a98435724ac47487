/*
 * Shows a screen with an optional title and a body text read from an asset file, both chosen by
 * the launching intent. initData inflates the layout and fills it from the start intent.
 * onNewIntent refills it when a new intent arrives, and the toolbar back view closes the screen.
 */
package com.dallatia.sleepmindfulness.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.app.BaseActivity;

import app.core.AppContext;
import app.core.AppUtils;

import java.io.InputStream;

public class TextActivity extends BaseActivity {
    public TextView tv_text_title;

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_text);

        updateContent(getIntent());
    }

    public final void updateContent(Intent intent) {
        if (intent.hasExtra("TITLE")) {
            // "TITLE" carries a string resource id, not text; the default 0 never applies because
            // hasExtra has already confirmed the extra.
            tv_text_title.setText(getString(intent.getIntExtra("TITLE", 0)));
        }
        if (intent.hasExtra("CONTENT")) {
            String filename = intent.getStringExtra("CONTENT");
            TextView contentView = findViewById(R.id.mainWords);
            InputStream is = null;
            String content = null;
            try {
                is = AppContext.getInstance().application.getAssets().open(filename);
                content = AppUtils.readString(is, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not the read succeeded.
                AppUtils.closeQuietly(is);
            }
            // If opening or reading failed, content is still null here and the view gets null
            // text.
            contentView.setText(content);
        }
    }

    @Override
    public void onNewIntent(Intent i) {
        // Content is refreshed from the new intent before the base class handles it.
        updateContent(i);
        super.onNewIntent(i);
    }

    public void setViewClicked(View view) {
        switch (view.getId()) {
            // Only the toolbar back view is handled; any other id is ignored.
            case R.id.tv_ic_toolbar_back_black_pressed:
                finish();
                return;
            default:
                return;
        }
    }
}
