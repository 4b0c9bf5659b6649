/*
 * Built on a given looper, so each action runs on that looper's thread, whichever thread sent the
 * message.
 */
package com.qualavex.livetv.testplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The HD player's messages on its media thread: 1 restores the volume, 3 stops, 4 next stream. */
class PlayerHandler extends Handler {
    final TVHDPlayerActivity activity;

    PlayerHandler(TVHDPlayerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
        case TVHDPlayerActivity.TP_VOLUME_UP:
            activity.adjustVolume(0);
            break;
        // Code 3 has no named constant here, so its senders must use the bare number.
        case 3:
            activity.stopPlayback();
            break;
        case TVHDPlayerActivity.TP_RETRY:
            activity.playNextChannel();
            break;
        }
    }
}
