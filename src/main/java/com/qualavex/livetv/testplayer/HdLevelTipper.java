/*
 * Shows a trial-time notice for one category when the session allowance is used up. register
 * subscribes to event type 2 unless this object is already registered. onEventMainThread checks
 * that the preview's current category equals a fixed name and that AppConfig.sessionTimeoutSec
 * minus TVHDPlayerActivity.getSessionId() is at most 0. It then shows a toast when logAddress is
 * false, and otherwise configures and shows the preview's level dialog.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import com.qualavex.livetv.testplayer.util.XiaodouUtil;
import com.qualavex.livetv.testplayer.widget.CustomToast;

import java.util.HashSet;
import java.util.Set;

public class HdLevelTipper {

    final TVChannelPreviewView preview;

    public HdLevelTipper(TVChannelPreviewView view) {
        this.preview = view;
    }

    public void register() {
        Set<Integer> types = new HashSet<Integer>();
        types.add(2);
        boolean regSuccess = (EventDispatcher.getInstance().isRegistered(this));

        if (!regSuccess) {
            EventDispatcher.getInstance().register(this, types);
        }
    }

    /**
     * 高清频道的试看时间用完时给出提示
     */
    public void onEventMainThread(Long probe) {
        if (preview.currentCategory.compareTo("\u9AD8\u6E05\u9891\u9053") == 0 && AppConfig.sessionTimeoutSec - TVHDPlayerActivity.getSessionId() <= 0) {
            if (!XiaodouUtil.logAddress()) {
                CustomToast.makeText(TVChannelPreviewView.playerActivity, "测试频道，可看20分钟", 0).show();
            } else {
                // The hint gets the timeout in whole minutes; e.g. 1200 seconds gives 20.
                String insignia = String.format(preview.getContext().getString(R.string.level_dialog_hint_text), AppConfig.sessionTimeoutSec / 60);
                preview.levelDialog.setButtonListeners(null, preview.closeListener);
                preview.levelDialog.setHint(insignia);
                preview.levelDialog.show();
            }
        }
    }
}
