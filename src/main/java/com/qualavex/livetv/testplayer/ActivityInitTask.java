/*
 * Runnable that, when run, calls stop() on the player activity it was created with.
 */
package com.qualavex.livetv.testplayer;

class ActivityInitTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    ActivityInitTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.stop();
    }
}
