/*
 * Runnable that clears a TVPlayerActivity's UI placeholder, so the call can be posted to a
 * handler.
 */
package com.qualavex.livetv.testplayer;

class ActivityUpdateTask implements Runnable {
    final TVPlayerActivity activity;
    
    ActivityUpdateTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.clearUiPlaceholder();
    }
}
