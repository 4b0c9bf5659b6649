/*
 * Handler bound to the manager's background looper that runs a Runnable carried as the object of a
 * message with what equal to 3. Every other message code, including the manager's refresh request,
 * falls through to Handler's default handling.
 */
package com.qualavex.livetv.testplayer.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualavex.livetv.testplayer.util.LogUtil;

class ManagerHandler extends Handler {
    public static final int RUNNABLE = 3;
    
    public ManagerHandler(Looper looper) {
        super(looper);
    }
    
    @Override
    public void handleMessage(Message msg) {
    	LogUtil.logDebug(ChannelManagerImpl.TAG, "bsp handleMessage");
        if (msg.what == RUNNABLE) {
            ((Runnable)msg.obj).run();
        } else {
            super.handleMessage(msg);
        }
    }
}
