package com.qualavex.livetv.testplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The player's messages, handled on the media thread: 1 restores the volume, 3 (the HOME key)
 * stops playback, 4 plays the next stream after a failed or too slow prepare.
 */
class MediaPlayerHandler extends Handler {
    final TVPlayerActivity activity;

    MediaPlayerHandler(TVPlayerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.reset();
            break;
        case 3:
            activity.stopPlayback();
            break;
        case 4:
            activity.playNext();
            break;
        }
    }
}
