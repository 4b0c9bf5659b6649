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
        switch (msg.what) {
        case 1:
            activity.adjustVolume(0);
            break;
        case 3:
            activity.stopPlayback();
            break;
        case 4:
            activity.playNextChannel();
            break;
        }
    }
}
