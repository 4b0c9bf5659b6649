/*
 * Runnable that removes the search panel from the root layout and drops the reference, but only
 * when both exist and the panel is visible.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;

import com.qualavex.livetv.testplayer.util.LogUtil;

class HideLaunchPanelTask implements Runnable {
    final TVPlayerActivity activity;
    
    HideLaunchPanelTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        LogUtil.logDebug(TVPlayerActivity.TAG, "hideLaunchPanel");
        if ((this.activity.searchPanel == null) || (this.activity.rootLayout == null) || (this.activity.searchPanel.getVisibility() != View.VISIBLE)) {
            return;
        }
        this.activity.rootLayout.removeView(this.activity.searchPanel);
        // With the field cleared, later runs return early at the null check.
        this.activity.searchPanel = null;
    }
}
