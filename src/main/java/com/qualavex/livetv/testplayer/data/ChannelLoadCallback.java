/*
 * Forwards previews loaded by PreviewLoadTask to the manager's applyPreviews, which merges them
 * into the preview cache.
 */
package com.qualavex.livetv.testplayer.data;

import java.util.HashMap;

class ChannelLoadCallback implements LoadResultListener {

	final ChannelManager manager;

	ChannelLoadCallback(ChannelManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPreviewsLoaded(HashMap<Integer, BitmapHolder> loadedPreviews) {
		this.manager.applyPreviews(loadedPreviews);
	}
}
