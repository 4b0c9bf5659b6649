package com.qualavex.livetv.testplayer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;
import android.widget.GridView;

/**
 * Completes a category slide: hides the old grid and re-enables switching, and for a forward move
 * makes groupName current and points channelGrid at the incoming grid, so an end after a cancel
 * keeps it there.
 */
class ExpandAnimListener implements AnimatorListener {
	
	final TVChannelPreviewView preview;
	private final GridView grid;
	private final GridView nextGrid;
	private final boolean backward;
	private final String groupName;
	private final int direction;

	ExpandAnimListener(TVChannelPreviewView preview, GridView grid, 
			                     boolean backward, String groupName, int direction, GridView nextGrid) {
		this.preview = preview;
		this.grid = grid;
		this.backward = backward;
		this.groupName = groupName;
		this.direction = direction;
		this.nextGrid = nextGrid;
		
	}
	
	/**
	 * Cancel settles the same state as end, so a cut-short slide does not leave switching
	 * disabled.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
		preview.setViewVisibility(grid, View.INVISIBLE);
		preview.canSwitchCategory = true;
		if (!backward) {
			preview.currentCategory = groupName;
			preview.updateVipView();
			preview.channelGrid = nextGrid;
			preview.nextChannelGrid = grid;
		} 
		int count = 0;
		if (preview.channelsByCategory.get(preview.currentCategory) != null) {
			count = preview.channelsByCategory.get(preview.currentCategory).size();
		}
		// Moving back restores the saved page offset (if the category has one) and clamps the
		// column to the last channel, never below 0; e.g. count 3 and column 5 give 2, and count 0
		// gives 0.
		if (direction == -1) {
			if (preview.categoryCounts.containsKey(preview.currentCategory)) {
				preview.pageOffset = preview.categoryCounts.get(preview.currentCategory);
			}
			if (count - 1 < preview.selectorColumn) {
				preview.selectorColumn = (count - 1 >= 0) ? count - 1 : 0;
		    }
			preview.selectorRow = 0;
		} else if (direction == 1) {
			// rem is the number of channels left over on the last row, using gridColumns as the row
			// width; e.g. gridColumns 4 and count 10 give rem 2, so column 3 is clamped to 1.
			int rem = count % AppConfig.gridColumns;
			// Keeps the previous offset if the category is missing from categoryCounts, as end does.
			if (preview.categoryCounts.containsKey(preview.currentCategory)) {
				preview.pageOffset = preview.categoryCounts.get(preview.currentCategory); 
			}
			if (rem != 0) {
				// At offset 0 the clamp applies only when count is below gridColumns * gridRows;
				// e.g. with 4 and 2, a count of 6 is clamped and a count of 10 is not.
				if (preview.pageOffset == 0) { 
					if (count < AppConfig.gridColumns * AppConfig.gridRows) 
						if (rem - 1 < preview.selectorColumn) {
							preview.selectorColumn = rem - 1; 
						}
				} else {
					if (rem - 1 < preview.selectorColumn) {
						preview.selectorColumn = rem - 1; 
					}
				}
			}
			
			preview.selectorRow = 0;
		}

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		preview.setViewVisibility(grid, View.INVISIBLE);
		preview.canSwitchCategory = true;
		if (!backward) {
			preview.currentCategory = groupName;
			preview.updateVipView();
			preview.channelGrid = nextGrid;
			preview.nextChannelGrid = grid;
		} 
		// Stays 0 when the current category has no channel list.
		int count = 0;
		if (preview.channelsByCategory.get(preview.currentCategory) != null) {
			count = preview.channelsByCategory.get(preview.currentCategory).size();
		}
		if (direction == -1) {
			if (preview.categoryCounts.containsKey(preview.currentCategory)) {
				preview.pageOffset = preview.categoryCounts.get(preview.currentCategory);
			}
			if (count - 1 < preview.selectorColumn) {
				preview.selectorColumn = (count - 1 >= 0) ? count - 1 : 0;
		    }
			preview.selectorRow = 0;
		} else if (direction == 1) {
			int rem = count % AppConfig.gridColumns;
			// Keeps the previous offset if the category is missing from categoryCounts, and resets
			// it to 0 when either value is null or the lookup throws.
			try {
				if (preview.currentCategory != null && preview.categoryCounts != null) {
					if (preview.categoryCounts.containsKey(preview.currentCategory)) {
						preview.pageOffset = preview.categoryCounts.get(preview.currentCategory);
					}
				} else {
					preview.pageOffset = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				preview.pageOffset = 0;
			}
			
			if (rem != 0) {
				if (preview.pageOffset == 0) {
					if (count < AppConfig.gridColumns * AppConfig.gridRows) 
						if (rem - 1 < preview.selectorColumn) {
							preview.selectorColumn = rem - 1;
						}
				} else {
					if (rem - 1 < preview.selectorColumn) {
						preview.selectorColumn = rem - 1;
					}
				}
			}
		
			preview.selectorRow = 0;
		}

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	/**
	 * Shows the incoming grid and blocks switching until end or cancel runs.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		preview.setViewVisibility(nextGrid, View.VISIBLE);
		preview.canSwitchCategory = false;
	}

}
