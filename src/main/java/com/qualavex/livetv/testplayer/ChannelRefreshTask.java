package com.qualavex.livetv.testplayer;

import android.content.Context;

/** The hourly analytics session: resumes it at once and pauses it a minute later. */
class ChannelRefreshTask {
    final TVPlayerApp app;
    final Context context;

    ChannelRefreshTask(TVPlayerApp app) {
        this.app = app;
        this.context = app;
    }

    void init() {
        app.timer.schedule(new ResumeTask(this), 0);
        app.timer.schedule(new PauseTask(this), 60 * 1000);
    }
}
