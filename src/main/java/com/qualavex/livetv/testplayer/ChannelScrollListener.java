/*
 * Lets the preview switch categories only while its grid scroll is idle, and blocks switching
 * during a fling.
 */
package com.qualavex.livetv.testplayer;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ChannelScrollListener implements OnScrollListener {

	final TVChannelPreviewView owner; 
	ChannelScrollListener(TVChannelPreviewView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
									      int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// SCROLL_STATE_TOUCH_SCROLL leaves canSwitchCategory as it was.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			owner.canSwitchCategory = true;
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			owner.canSwitchCategory = false;
		}
	}

}
