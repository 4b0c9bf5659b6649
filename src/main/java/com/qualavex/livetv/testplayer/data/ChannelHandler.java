/*
 * Handler on the manager's worker thread: a TUNECHANNEL message runs the Runnable in its obj on
 * that thread, and other codes, including LOAD, go to the base Handler.
 */
package com.qualavex.livetv.testplayer.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualavex.livetv.testplayer.util.LogUtil;

class ChannelHandler extends Handler {
	public ChannelHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		LogUtil.logDebug(ChannelManager.TAG, "bsp handleMessage");
		switch (msg.what) {
            case ChannelManager.TUNECHANNEL: {
                Runnable runnable = (Runnable)msg.obj;
                runnable.run();
            }
			break;
			default:
				super.handleMessage(msg);
		}
	}
}
