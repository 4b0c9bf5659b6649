/*
 * Runnable that restarts playback of the current URL when AppConfig.shouldRetry() is true;
 * otherwise it posts bufferTask to the handler to run two seconds later.
 */
package com.qualavex.livetv.testplayer;

class ResumeCheckTask implements Runnable {

    final TVPlayerActivity activity;

    ResumeCheckTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppConfig.shouldRetry()) {
            this.activity.startPlayback(this.activity.currentUrl);
        } else {
            this.activity.handler.postDelayed(this.activity.bufferTask, 2000);
        }
    }
}
