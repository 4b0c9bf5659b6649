/*
 * Runnable that marks the player as preparing and sends message 4 when playback isn't ready and
 * the current channel is not stream-out.
 */
package com.qualavex.livetv.testplayer;

class LaunchCheckTask implements Runnable {

	LaunchCheckTask() {
	}

	@Override
    public void run() {
		if (!TVHDPlayerActivity.playbackReady && (TVHDPlayerActivity.currentChannel != null) && (!TVHDPlayerActivity.currentChannel.isStreamOut())) {
			TVHDPlayerActivity.preparing = true;
			TVHDPlayerActivity.playerHandler.sendEmptyMessage(4);
		}
	}
}
