/*
 * Handler for which message code 1 hides the TVChannelBrowsingView carried in msg.obj. Any other
 * code goes to the default handling.
 */
package com.qualavex.livetv.testplayer;

import android.os.Handler;
import android.os.Message;

class ViewHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1) {
            ((TVChannelBrowsingView)msg.obj).hide();

        } else {
            super.handleMessage(msg);
        }
    }
}
