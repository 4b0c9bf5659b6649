/*
 * TaskCallback given to PreviewStoreTask; its onDone takes no action.
 */
package com.qualavex.livetv.testplayer.data;

class NoopUploadCallback implements TaskCallback {
	final ChannelManager manager;

	NoopUploadCallback(ChannelManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDone() {

	}

}
