/*
 * Posted to the UI thread after HistorySaveRunnable records a channel.
 */
package com.qualavex.livetv.testplayer.data;

class HistoryDoneRunnable implements  Runnable {
	
	final HistorySaveRunnable saveRunnable;
	HistoryDoneRunnable(HistorySaveRunnable saveRunnable) {
		this.saveRunnable = saveRunnable;
	}
	@Override
	public void run() {
	}

}
