/*
 * Shows a dialog asking the user to watch a rewarded video and reports the outcome through a
 * ResultFuture. requestReward builds and shows the dialog. The layout's play button raises button
 * code 1. The listener then shows the ad through RewardedAdManager and chains its Boolean result
 * into the returned future, dismissing the dialog on success.
 */
package com.dallatia.sleepmindfulness.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatia.sleepmindfulness.R;
import com.dallatia.sleepmindfulness.foundation.widget.BaseDialog;

import app.ads.RewardedAdManager;
import app.core.task.ResultFuture;

/**
 * 引导用户观看激励视频广告的对话框。
 */
public class WatchAdDialog extends BaseDialog {
    /**
     * 请求激励视频奖励
     *
     * @return 操作是否成功
     */
    public static ResultFuture<Boolean> requestReward() {
        ResultFuture<Boolean> future = new ResultFuture<>();
        final WatchAdDialog watchDialog = new WatchAdDialog();
        watchDialog.cancelable(true).setShowCloseButton(true).setListener(new ButtonClickListener() {
            @Override
            public boolean onButtonClick(BaseDialog dlg, int button) {
                // Only code 1, sent by the play button wired in onCreateView, starts the ad; any
                // other button code leaves the future untouched.
                if (button != 1) {
                    return false;
                }

                RewardedAdManager adManager = RewardedAdManager.getInstance();
                adManager.show().chain(future, new ResultFuture.Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean input) {
                        Log.d("Subscribe", "Success");
                        // Only a true result closes the dialog here; the value itself is passed on
                        // unchanged to the chained future.
                        if (input)
                            watchDialog.dismiss();//关闭dialog

                        return input;
                    }
                });

                return false;
            }
        });
        watchDialog.show();
        return future;
    }

    @Override
    public void onResume() {
        super.onResume();
        setCustomLayoutResId(0);
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.dlg_video_ad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View button = view.findViewById(R.id.btn_Play_watch_ads);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 is the value that requestReward's listener waits for before showing the
                // ad.
                notifyButtonClick(1);
            }
        });

        return view;
    }
}
