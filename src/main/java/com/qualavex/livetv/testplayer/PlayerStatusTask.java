/*
 * Runnable that sets isPreparing and sends message 4 to mediaHandler, but only when the player
 * isn't ready and a non-stream-out channel is current.
 */
package com.qualavex.livetv.testplayer;

class PlayerStatusTask implements Runnable {

    final TVPlayerActivity activity;

    PlayerStatusTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isReady || (activity.currentChannel == null) || (activity.currentChannel.isStreamOut())) {
            return;
        }
        activity.isPreparing = true;
        activity.mediaHandler.sendEmptyMessage(4);
    }

}
