/*
 * Watches the scroll states of a TVMenuListBase. A fling sets its isScrolling flag. When scrolling
 * comes to rest, it replays a scroll that was requested during the fling, or it fires the
 * scroll-end listener. A pending direction above 0 means down and below 0 means up, and it is
 * reset to 0 once handled.
 */
package com.qualavex.livetv.testplayer.widget;

import android.widget.AbsListView;

import com.qualavex.livetv.testplayer.util.LogUtil;

class MenuScrollListener implements AbsListView.OnScrollListener {
	final TVMenuListBase owner;

	MenuScrollListener(final TVMenuListBase owner) {
		this.owner = owner;
	}

	public void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
	}

	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Touch scrolling is ignored.
		if (scrollState == SCROLL_STATE_FLING) {
			LogUtil.logDebug(TVMenuListBase.TAG, "scrolling start");
			this.owner.isScrolling = true;
		} else if (scrollState == SCROLL_STATE_IDLE) {
			// The replayed scroll is handed 300, or 150 once repeatCount exceeds 5; for example, a
			// repeatCount of 6 gives 150.
			int delay = 300;
			this.owner.isScrolling = false;
			LogUtil.logDebug(TVMenuListBase.TAG, "scrolling stop, mPendingScrollDir=" + this.owner.pendingScrollDirection);
			if (this.owner.repeatCount > 5) {
				delay = 150;
			}
			if (this.owner.pendingScrollDirection > 0) {
				// Only real items are counted: 10 rows with 1 header and 1 footer give an
				// itemCount of 8, so the last index is 7.
				final int itemCount = this.owner.listView.getCount() - this.owner.listView.getHeaderViewsCount() - this.owner.listView.getFooterViewsCount();
				// Without looping, a down request at the last item is not replayed, and the end
				// listener fires instead.
				if (!this.owner.loop && this.owner.currentIndex == itemCount - 1) {
					if (this.owner.scrollEndListener != null) {
						this.owner.scrollEndListener.onAction();
					}
				}
				else {
					// Posted, not called, so the scroll runs after this callback has returned.
					owner.handler.post(new ScrollDownRunnable(this, delay));
				}
				this.owner.pendingScrollDirection = 0;
			}
			else if (this.owner.pendingScrollDirection < 0) {
				if (!this.owner.loop && this.owner.currentIndex == 0) {
					if (this.owner.scrollEndListener != null) {
						this.owner.scrollEndListener.onAction();
					}
				}
				else {
					owner.handler.post(new ScrollUpRunnable(this, delay));
				}
				this.owner.pendingScrollDirection = 0;
			} else if (this.owner.scrollEndListener != null) {
				this.owner.scrollEndListener.onAction();
			}
		}
	}
}
