/*
 * Runnable that logs and then calls onComplete on the activity's dataListener, which must be set
 * before this runs.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.util.LogUtil;

class HideCoverRunnable implements Runnable {
    final TVPlayerActivity activity;

    HideCoverRunnable(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.logDebug(TVPlayerActivity.TAG, "hideScreenCover()");
        activity.dataListener.onComplete();
    }
}
