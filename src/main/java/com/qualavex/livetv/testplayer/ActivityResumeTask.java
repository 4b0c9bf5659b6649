/*
 * Runnable that hides the buffering view, then restarts the activity's idle timer with a zero
 * argument.
 */
package com.qualavex.livetv.testplayer;

class ActivityResumeTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    ActivityResumeTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.hideBuffering();
        this.activity.scheduleIdleTimer(0);
    }
}
