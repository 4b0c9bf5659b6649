package com.qualavex.livetv.testplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The platform's timing (input signal) change: shows the current input source again. */
class TimingChangeReceiver extends BroadcastReceiver {
    final TVPlayerActivity activity;

    TimingChangeReceiver(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshInputSource();
    }
}
