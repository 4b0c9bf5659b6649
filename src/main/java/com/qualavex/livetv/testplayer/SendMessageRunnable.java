/*
 * Sends an empty message with what 3 to the activity's mediaHandler, and does nothing while that
 * handler is null.
 */
package com.qualavex.livetv.testplayer;

/**
 * Runnable to send media handler message
 * 发送媒体Handler消息的Runnable
 */
class SendMessageRunnable implements Runnable {
    final TVPlayerActivity activity;

    SendMessageRunnable(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaHandler != null) {
            activity.mediaHandler.sendEmptyMessage(3);
        }
    }
}
