/*
 * Runnable that logs and then starts the HD channel fetch through the app's
 * lifecycleHelper.fetch(), so the fetch can be posted or scheduled.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.util.LogUtil;

class HDChannelFetchRunnable implements Runnable {
    final TVPlayerApp app;

    HDChannelFetchRunnable(TVPlayerApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        LogUtil.logDebug(TVPlayerApp.TAG, "mHDChannelListFetcherRunner");
        app.lifecycleHelper.fetch();
    }
}
