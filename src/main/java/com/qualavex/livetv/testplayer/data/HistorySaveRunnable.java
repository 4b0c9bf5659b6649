/*
 * Runs on the manager's handler 3000 ms after a tune that asked for history. It records the
 * current channel only if currentIndex still equals historyIndex, then posts HistoryDoneRunnable
 * through playerActivity, which must be set.
 */
package com.qualavex.livetv.testplayer.data;

import com.qualavex.livetv.testplayer.util.LogUtil;

class HistorySaveRunnable implements Runnable {
	final ChannelManager manager;
	HistorySaveRunnable(ChannelManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		LogUtil.logDebug(ChannelManager.TAG, "mSaveHistoryRunnable mHistoryToSaveIndex=" + manager.historyIndex + ", mCurrentChannelIndex=" + manager.currentIndex);
		if (manager.historyIndex == manager.currentIndex) {
			LogUtil.logDebug(ChannelManager.TAG, "begin add history, mHistoryToSaveIndex = " + 
					manager.historyIndex + ", mCurrentChannelIndex = " + manager.currentIndex);
			
			manager.addHistory();
			manager.playerActivity.runOnUiThread(new HistoryDoneRunnable(this));
		}
		
	}

}
