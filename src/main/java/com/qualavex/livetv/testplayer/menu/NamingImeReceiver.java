/*
 * Broadcast receiver registered while the naming panel is in edit mode. Any broadcast it receives
 * makes the panel leave edit mode and put back the name it had before editing.
 */
package com.qualavex.livetv.testplayer.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavex.livetv.testplayer.util.LogUtil;

class NamingImeReceiver extends BroadcastReceiver {
    final TVChannelNaming naming;
    NamingImeReceiver(TVChannelNaming naming) {
        this.naming = naming;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebug(TVChannelNaming.TAG, "mIMEBroadcaseReceiver");
        this.naming.leaveEditMode(false);
    }
}
