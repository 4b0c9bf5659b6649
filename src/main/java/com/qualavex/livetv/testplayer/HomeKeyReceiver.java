package com.qualavex.livetv.testplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The platform's HOME key: hands the home message (3) to the media thread. */
class HomeKeyReceiver extends BroadcastReceiver {
    final TVPlayerActivity activity;

    HomeKeyReceiver(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.post(activity.homeTask);
    }
}
