package com.qualavex.livetv.testplayer.widget;

import android.widget.AbsListView;

import com.qualavex.livetv.testplayer.util.LogUtil;

class MenuScrollListener implements AbsListView.OnScrollListener {
	final TVMenuListBase owner;

	MenuScrollListener(final TVMenuListBase owner) {
		this.owner = owner;
	}

	public void onScroll(final AbsListView absListView,
			final int n, final int n2, final int n3) {
	}

	public void onScrollStateChanged(final AbsListView absListView, final int newingState) {
		// 2 is SCROLL_STATE_FLING and 0 is SCROLL_STATE_IDLE; touch scrolling (1) is ignored.
		if (newingState == 2) {
			LogUtil.logDebug(TVMenuListBase.TAG, "scrolling start");
			this.owner.isScrolling = true;
		} else if (newingState == 0) {
			int delay = 300;
			this.owner.isScrolling = false;
			LogUtil.logDebug(TVMenuListBase.TAG, "scrolling stop, mPendingScrollDir=" + this.owner.pendingScrollDirection);
			// After more than 5 repeats, the value passed to the next scroll drops from 300 to
			// 150.
			if (this.owner.repeatCount > 5) {
				delay = 150;
			}
			if (this.owner.pendingScrollDirection > 0) {
				// The item count leaves out headers and footers. With loop off, the last item
				// reports the end instead of scrolling.
				final int headerViewsCount = this.owner.listView.getCount() - this.owner.listView.getHeaderViewsCount() - this.owner.listView.getFooterViewsCount();
				if (!this.owner.loop && this.owner.currentIndex == headerViewsCount - 1) {
					if (this.owner.scrollEndListener != null) {
						this.owner.scrollEndListener.onAction();
					}
				}
				else {
					owner.handler.post(new ScrollDownRunnable(this, delay));
				}
				// A pending direction is used once, whether it scrolled or hit the end.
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
