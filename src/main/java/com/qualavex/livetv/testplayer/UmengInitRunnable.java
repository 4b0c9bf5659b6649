/*
 * Runnable that logs and then calls init() on the app's refreshTask, so initialization can be
 * posted or delayed.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.util.LogUtil;

class UmengInitRunnable implements Runnable {
    final TVPlayerApp app;

    UmengInitRunnable(TVPlayerApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        LogUtil.logDebug(TVPlayerApp.TAG, "mUmengRunner");
        app.refreshTask.init();
    }
}
