/*
 * Timer task that reports an analytics resume through AppConfig.resumeStats, using the owner's
 * application context.
 */
package com.qualavex.livetv.testplayer;

import android.util.Log;

import java.util.TimerTask;

class ResumeTask extends TimerTask {
    final ChannelRefreshTask owner;

    ResumeTask(ChannelRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(TVPlayerApp.TAG, "resumeTask");
        AppConfig.resumeStats(owner.context.getApplicationContext());
    }
}
