package com.qualavex.livetv.testplayer.data;

/**
 * Posted to the UI thread after a history entry has been added.
 */
class HistoryDoneRunnable implements  Runnable {
	
	final HistorySaveRunnable manager;
	HistoryDoneRunnable(HistorySaveRunnable manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
	}

}
