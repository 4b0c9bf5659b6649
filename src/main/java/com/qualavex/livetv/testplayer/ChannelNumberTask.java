/*
 * Runnable that writes the owning CountdownState's speed value, as text, into the activity's
 * buffering speed label.
 */
package com.qualavex.livetv.testplayer;

class ChannelNumberTask implements Runnable {
    final CountdownState owner;
    
    ChannelNumberTask(final CountdownState owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.activity.bufferingSpeedText.setText(new StringBuilder(String.valueOf(this.owner.speed)).toString());
    }
}
