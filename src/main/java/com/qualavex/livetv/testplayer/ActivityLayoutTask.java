/*
 * Runnable that hides the given activity's channel panel when a handler or view runs it.
 */
package com.qualavex.livetv.testplayer;

class ActivityLayoutTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    ActivityLayoutTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.hideChannelPanel();
    }
}
