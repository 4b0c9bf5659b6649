/*
 * Minimal lifecycle contract: start, stop and fetching the channel list.
 */
package com.qualavex.livetv.testplayer.data;

import com.qualavex.livetv.testplayer.model.Channel;

import java.util.List;

public interface ChannelController {
	public List<Channel> getChannelList();
	
	public void start();
	
	public void stop();
}
