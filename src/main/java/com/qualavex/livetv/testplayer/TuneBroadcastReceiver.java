package com.qualavex.livetv.testplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The grid's receiver for the tuner's change-done broadcast (freq -1): once no preview sweep is
 * running, the player's volume comes back.
 */
class TuneBroadcastReceiver extends BroadcastReceiver {
    final TVChannelPreviewView preview;

    TuneBroadcastReceiver(TVChannelPreviewView preview) {
        this.preview = preview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("freq", 0) == -1 && !preview.isTuneFast()) {
            preview.host.reset();
        }
    }
}
