/*
 * Deferred task that calls the preview's tuneRange with 0 and the page captured at construction.
 */
package com.qualavex.livetv.testplayer;

class PageLoadRunnable implements Runnable {
 
	final TVChannelPreviewView preview;
	private final int page;
	
	PageLoadRunnable(TVChannelPreviewView preview, int page) {
		this.preview = preview;
		this.page = page;
	}	
	
	@Override
	public void run() {
		preview.tuneRange(0, page);
		}
}
