/*
 * Calls the preview's initData when run; ChannelListFetcher posts it to the preview's handler
 * after the list arrives.
 */
package com.qualavex.livetv.testplayer;

class FetchCompleteRunnable implements Runnable {

	final ChannelListFetcher fetcher;

	FetchCompleteRunnable(ChannelListFetcher fetcher) {
		this.fetcher = fetcher;
	}
	
	@Override
	public void run() {
		fetcher.preview.initData();
	}
	
}
