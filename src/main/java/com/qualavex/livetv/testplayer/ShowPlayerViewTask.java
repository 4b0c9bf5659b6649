/*
 * Runnable that makes the static channel preview view visible; it reads the static field, not its
 * own activity reference.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;

class ShowPlayerViewTask implements Runnable {
    final TVPlayerActivity activity;
    
    ShowPlayerViewTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        TVPlayerActivity.channelPreviewView.setVisibility(View.VISIBLE);
    }
}
