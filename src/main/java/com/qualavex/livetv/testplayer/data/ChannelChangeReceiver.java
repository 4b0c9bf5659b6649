/*
 * Handles the change broadcast registered by ChannelManager.register. A freq extra of -1, or any
 * channelid extra, re-enables screenshots. When no what-0 message waits on the worker and no tune
 * runnable is busy, it also calls the change listener's onComplete.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ChannelChangeReceiver extends BroadcastReceiver {

	final ChannelManager channelManager;

	ChannelChangeReceiver(ChannelManager channelManager) {
		this.channelManager = channelManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("freq")) {
			int freq = intent.getIntExtra(
					"freq", 0);
			// Other freq values are ignored.
			if (freq == -1) {
				LogUtil.logDebug(ChannelManager.TAG, "Channel Change broadcast");
				channelManager.screenshotAllowed = true;
				if (channelManager.workerHandler.hasMessages(0)) {

				} else {
					if (!channelManager.busy) {
						if (channelManager.changeListener != null) {
							channelManager.changeListener.onComplete();
						}
					}
				}

				LogUtil.logDebug(ChannelManager.TAG, "Channel Change Done");
			}

		}
		// An intent carrying both extras runs both blocks and can notify twice.
		if (intent.hasExtra("channelid")) {
			// Null when the id is absent or unknown, which lifts the one-channel limit on
			// screenshots.
			Channel c = channelManager.findChannel(intent);
			LogUtil.logDebug(ChannelManager.TAG, "Channel Change broadcast tunedChannel=" + c);
			channelManager.screenshotAllowed = true;
			channelManager.tunedChannel = c;
			if (channelManager.workerHandler.hasMessages(0)) {
			} else {
				if (!channelManager.busy) {
					if (channelManager.changeListener != null) {
						channelManager.changeListener.onComplete();
					}
				}
			}

			LogUtil.logDebug(ChannelManager.TAG, "Channel Change Done");
		}
	}
}
