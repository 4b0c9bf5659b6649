/*
 * Background job that remeasures each streaming's response time, stamps the channel's update time,
 * and then clears isUpdating so a later timeout can schedule another run.
 */
package com.qualavex.livetv.testplayer.util;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.model.Streaming;

class ChannelUpdateTask implements Runnable {

	private final Channel channel;
	
	ChannelUpdateTask(Channel channel) {
		this.channel = channel;
	}
	
	@Override
	public void run() {
		if (channel.streamings != null) {
			for (Streaming str : channel.streamings) {
				StreamLatencyChecker.measureResponseTime(str);
			}
			channel.setUpdateInfoTime();
		}
		channel.isUpdating = false;
	}
}
