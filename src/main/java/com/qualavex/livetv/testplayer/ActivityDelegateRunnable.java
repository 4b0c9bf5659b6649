/*
 * Runnable that, when run, calls showTvDialog on the TVPlayerActivity given at construction, so
 * the call can be posted or delayed.
 */
package com.qualavex.livetv.testplayer;

/**
 * Runnable to show TV dialog
 * 显示电视对话框的Runnable
 */
class ActivityDelegateRunnable implements Runnable {
    final TVPlayerActivity activity;

    ActivityDelegateRunnable(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTvDialog();
    }
}
