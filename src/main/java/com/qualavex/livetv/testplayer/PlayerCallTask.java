/*
 * Runnable that calls uninit() on the activity's scClient when one is set; with none set it does
 * nothing.
 */
package com.qualavex.livetv.testplayer;

class PlayerCallTask implements Runnable {
    final TVPlayerActivity activity;
    
    PlayerCallTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (this.activity.scClient != null) {
            this.activity.scClient.uninit();
        }
    }
}
