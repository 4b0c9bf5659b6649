package com.qualavex.livetv.testplayer.data;

/**
 * Completion callback; PreviewStoreTask calls onDone once storing ends, whatever its result.
 */
public interface TaskCallback{
	public void onDone();
}
