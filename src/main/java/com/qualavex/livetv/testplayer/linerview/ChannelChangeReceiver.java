/*
 * Broadcast receiver that forwards tune notices to the liner view. When the intent has a channelid
 * extra, the view's channel manager resolves the intent to a Channel and checkCurrentChannel
 * receives it.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ChannelChangeReceiver extends BroadcastReceiver {
    final TVChannelLinerView linerView;

    ChannelChangeReceiver(TVChannelLinerView linerView) {
        this.linerView = linerView;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        // The freq extra defaults to 0 when absent and is only logged.
        int freq = i.getIntExtra("freq", 0);
        LogUtil.logDebug(TVChannelLinerView.TAG, "mChannelChangeReceiver freq=" + freq);
        // Intents without a channelid extra are logged and otherwise ignored.
        if (i.hasExtra("channelid")) {
            Channel tunedChannel = this.linerView.channelManager.findChannel(i);
            LogUtil.logDebug(TVChannelLinerView.TAG, "mChannelChangeReceiver tunedChannel=" + tunedChannel);
            this.linerView.checkCurrentChannel(tunedChannel);
        }
    }
}
