/*
 * Timer task that reports an analytics pause through AppConfig.pauseStats, using the owner's
 * application context.
 */
package com.qualavex.livetv.testplayer;

import android.util.Log;

import java.util.TimerTask;

class PauseTask extends TimerTask {
    final ChannelRefreshTask owner;

    PauseTask(ChannelRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(TVPlayerApp.TAG, "pauseTask");
        AppConfig.pauseStats(owner.context.getApplicationContext());
    }
}
