/*
 * Runnable that dismisses the activity's preview when run, so the call can be posted.
 */
package com.qualavex.livetv.testplayer;

class PlayerRefreshTask implements Runnable {
    final TVPlayerActivity activity;
    
    PlayerRefreshTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.dismissPreview();
    }
}
