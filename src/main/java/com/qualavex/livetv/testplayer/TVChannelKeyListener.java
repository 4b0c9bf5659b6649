/*
 * Remote-control key handler for the channel preview grid. On each key-down it updates the
 * selector's row, column and page offset in the owning view, and scrolls the grid or switches
 * category at the edges. It then animates the selector to its new spot. Keys are consumed while
 * canSwitchCategory is false, which ChannelAnimatorListener clears during selector animations. A
 * nonzero mAnimationFlag means the category changed, so the selector is animated in rather than
 * slid.
 */
package com.qualavex.livetv.testplayer;

import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

class TVChannelKeyListener implements View.OnKeyListener {

	final TVChannelPreviewView owner;

	TVChannelKeyListener(TVChannelPreviewView view) {
		this.owner = view;
	}

	/**
	 * Set on every key-down, before any early return: the latest view, key code and event.
	 */
	View lastView;
	int lastKeyCode;
	KeyEvent lastKeyEvent;

	@Override
	public boolean onKey(final View v, int keyCode, final KeyEvent event) {
		int mAnimationFlag = 0;
		LogUtil.logDebug(TVChannelPreviewView.TAG, "onKey, mCurrentCategory = " + owner.currentCategory);
		if (!owner.canSwitchCategory) {
			// keys are swallowed while the selector is still animating
			return true;
		}
		boolean move2right = true;
		boolean move2Down = true;
		boolean handled = true;
		// Only key-down acts; key-ups return false, so other handlers still see them.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			lastView = v;
			lastKeyCode = keyCode;
			lastKeyEvent = event;

			// Without an adapter for the category there is no grid to move in, so the key is
			// consumed.
			if (owner.gridAdapters.get(owner.currentCategory) == null) {
				return true;
			}

			int totalCount = owner.gridAdapters.get(owner.currentCategory).getCount();
			int currentIndex = owner.getSelectedIndex();
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			Channel currentChannel = owner.getChannelAt(currentIndex);

			LogUtil.logDebug(TVChannelPreviewView.TAG,
					"onKeyDown, first pos=" + owner.channelGrid.getFirstVisiblePosition() + ", last pos="
							+ owner.channelGrid.getLastVisiblePosition());
			ViewPropertyAnimator moveAnimator = owner.selector.animate();
			// The listener is attached before any branch, so starting this animator blocks keys
			// until it ends.
			moveAnimator.setListener(new ChannelAnimatorListener(this));
			// Right steps through the columns, wraps to the next row, and scrolls down one row
			// from the last visible row; from the last item it jumps back to the first cell.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (totalCount <= 1) {
					return true;
				}
				if (currentIndex < totalCount - 1) {
					if (owner.selectorColumn < TVChannelPreviewView.COLUMN_COUNT - 1) {
						owner.selectorColumn++;
						move2Down = false;
					} else {
						owner.selectorColumn = 0;
						if (owner.selectorRow < TVChannelPreviewView.ROW_COUNT - 1) {
							owner.selectorRow++;
						} else {
							move2right = true;
							owner.pageOffset++;
							owner.moveSurfaceOff();
							owner.channelGrid.smoothScrollBy(owner.selectorStepY, 200);
							move2Down = false;
						}
					}
				} else {
					owner.channelGrid.setSelection(0);
					owner.pageOffset = 0;
					owner.selectorRow = 0;
					owner.selectorColumn = 0;
				}
				owner.moveSelector();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left never moves vertically. From the first column or the first item, focus
				// moves to the category list, the selector hides and false is returned (true for a
				// single-item category).
				move2Down = false;
				if (totalCount == 1) {
					if ((owner.channelListView != null) && (currentChannel != null)) {
						owner.focusChild(currentChannel.categoryIndex);
					}
					owner.hideSelector();
					return true;
				}
				if (currentIndex > 0) {
					if (owner.selectorColumn > 0) {
						owner.selectorColumn--;
						owner.moveSelector();
					} else {
						if ((owner.channelListView != null) && (currentChannel != null)) {
							owner.focusChild(currentChannel.categoryIndex);
						}
						owner.hideSelector();
						return false;
					}
				} else {
					if ((owner.channelListView != null) && (currentChannel != null)) {
						owner.focusChild(currentChannel.categoryIndex);
					}
					owner.hideSelector();
					return false;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				move2Down = false;
				move2right = false;
				// Up moves within the grid while a row exists above; at the top visible row it
				// scrolls the grid up by one row instead.
				if (currentIndex - TVChannelPreviewView.COLUMN_COUNT >= 0) {
					if (owner.selectorRow > 0) {
						owner.selectorRow--;
						move2Down = true;
					} else {
						move2Down = false;
						owner.pageOffset--;
						owner.moveSurfaceOff();
						LogUtil.logDebug(TVChannelPreviewView.TAG,
								"mIsAcceptKey = false,1,index = " + currentIndex + " repeat:" + event.getRepeatCount());
						owner.channelGrid.smoothScrollBy(-owner.selectorStepY, 200);
					}
				} else {
					int lastRowIndex = totalCount - 1;
					if (totalCount % TVChannelPreviewView.COLUMN_COUNT != 0) {
						lastRowIndex -= totalCount % TVChannelPreviewView.COLUMN_COUNT;
					}
					// In the first row, Up switches category; a category no larger than one row
					// returns here, before moveSurfaceOff and the animation.
					owner.switchCategory(1, false);
					if (totalCount <= TVChannelPreviewView.COLUMN_COUNT) {
						return true;
					}
					owner.moveSurfaceOff();
					mAnimationFlag = 1;
				}
				owner.moveSelector();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				LogUtil.logDebug(TVChannelPreviewView.TAG,
						"mItemRow = " + owner.selectorRow + ", mItemCol = " + owner.selectorColumn + ", mOffsetRow = " + owner.pageOffset);
				// A category that fits in one row has no row below, so Down switches category and
				// resets row and page.
				if (totalCount <= TVChannelPreviewView.COLUMN_COUNT) {
					owner.switchCategory(-1, false);
					owner.selectorRow = 0;
					owner.pageOffset = 0;
					move2Down = false;
					move2right = false;
					mAnimationFlag = -1;
				} else {
					if (currentIndex + TVChannelPreviewView.COLUMN_COUNT < totalCount) {
						if (owner.selectorRow < TVChannelPreviewView.ROW_COUNT - 1) {
							owner.selectorRow++;
							move2Down = true;
							move2right = false;
						} else {
							LogUtil.logDebug(TVChannelPreviewView.TAG,
									"move screen, mCurrentCategory = " + owner.currentCategory);
							owner.pageOffset++;
							owner.moveSurfaceOff();
							move2Down = false;
							move2right = false;
							owner.channelGrid.smoothScrollBy(owner.selectorStepY, 200);
						}
					} else {
						// E.g. with COLUMN_COUNT 4 and 10 items, index 6 has nothing below
						// (6+4=10), is in row 1 while 10/4 is 2, and 10%4 is 2, so the selector
						// goes to column 1, item 9.
						if (currentIndex < totalCount - 1 && totalCount / TVChannelPreviewView.COLUMN_COUNT != currentIndex / TVChannelPreviewView.COLUMN_COUNT && totalCount % TVChannelPreviewView.COLUMN_COUNT != 0 ) {
							// jump to the last item of the incomplete last row
							owner.selectorColumn = totalCount % TVChannelPreviewView.COLUMN_COUNT - 1;
							if (owner.selectorRow < TVChannelPreviewView.ROW_COUNT - 1) {
								owner.selectorRow++;
								move2Down = true;
								move2right = true;
							} else {
								move2Down = false;
								move2right = true;
								owner.pageOffset++;
								owner.moveSurfaceOff();
								LogUtil.logDebug(TVChannelPreviewView.TAG, "mIsAcceptKey = false,3,index = "
								+ currentIndex + " repeat:" + event.getRepeatCount());
								owner.channelGrid.smoothScrollBy(
										owner.selectorStepY, 200);
							}
						} else {
							owner.switchCategory(-1, false);
							owner.selectorRow = 0;
							owner.pageOffset = 0;
							mAnimationFlag = -1;
							move2Down = false;
							move2right = false;
						}
					}
				}
				owner.moveSelector();

			} else if (XiaodouUtil.isConfirmKey(keyCode)) {
				// In favorite mode the confirm key is consumed without playing.
				if (!owner.favoriteMode) {
					owner.playChannel(currentIndex, true);
					owner.playSoundEffect(SoundEffectConstants.CLICK);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back stops and finishes the player only when mediaPlayer is null; the key is
				// consumed either way.
				if (TVChannelPreviewView.playerActivity.mediaPlayer == null) {
					TVChannelPreviewView.playerActivity.stopPlayback();
					TVChannelPreviewView.playerActivity.finish();
				}
				owner.playSoundEffect(SoundEffectConstants.CLICK);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				// For the fixed HD category with needsHdHint true, Menu shows the invite code
				// dialog; otherwise it toggles the favorite view for a channel with a non-empty
				// url.
				if (owner.currentCategory.compareTo("高清频道") == 0 && XiaodouUtil.needsHdHint()) {
					owner.inviteCodeDialog.show();
				} else {
					if ((currentChannel != null) && (!"".equals(currentChannel.url))) {
						owner.switchFavorView(currentIndex);
					}
				}
				move2Down = false;
				move2right = false;
			} else {
				move2Down = false;
				move2right = false;
				// Keys not listed return false so the system can handle them.
				handled = false;
			}
			currentIndex = owner.getSelectedIndex();
			// move2right starts true, so a branch that leaves it set slides the selector
			// horizontally, e.g. Left animates x only.
			if (mAnimationFlag != 0) {
				owner.animateSelectorIn(mAnimationFlag);
			} else {
				if (move2right) {
					moveAnimator.x(owner.getSelectX());
				}

				if (move2Down) {
					moveAnimator.y(owner.getSelectY());
				}
				if (move2Down || move2right) {
					moveAnimator.setDuration(200);
					moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
					moveAnimator.start();
				}
			}
			return handled;
		}
		return false;
	}

}
