/*
 * Completes a category slide that opens the new category at its first page. At start the incoming
 * grid is shown, switching is blocked and the selector moves to row 0, column 0. At end or cancel
 * the outgoing grid is hidden and pageOffset is reset to 0. groupName becomes current and the two
 * grid references swap, so channelGrid holds the incoming grid.
 */
package com.qualavex.livetv.testplayer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;
import android.widget.GridView;

class ResetAnimListener implements AnimatorListener {

	final TVChannelPreviewView preview;
	private final GridView grid;
	private final GridView nextGrid;
	private final String groupName;

	ResetAnimListener(TVChannelPreviewView preview, GridView grid, 
			                     String groupName, GridView nextGrid) {
		this.preview = preview; 
		this.grid = grid;
		this.groupName = groupName;
		this.nextGrid = nextGrid; 
	}

	/**
	 * Cancel applies the same final state as end, including the incoming grid as channelGrid.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
		preview.canSwitchCategory = true;
		preview.setViewVisibility(grid, View.INVISIBLE);
		preview.pageOffset = 0;
		// Storing 0 means a later slide back into this category that reads categoryCounts also
		// lands on the first page.
		preview.categoryCounts.put(groupName, 0);
		preview.canSwitchCategory = true;
		preview.currentCategory = groupName;
		preview.updateVipView();
		preview.channelGrid = nextGrid;
		preview.nextChannelGrid = grid;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		preview.setViewVisibility(grid, View.INVISIBLE);
		preview.pageOffset = 0;
		preview.categoryCounts.put(groupName, 0);
		preview.canSwitchCategory = true;
		preview.currentCategory = groupName;
		preview.updateVipView();
		preview.channelGrid = nextGrid;
		preview.nextChannelGrid = grid;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		preview.setViewVisibility(nextGrid, View.VISIBLE);
		preview.canSwitchCategory = false;
		preview.selectorColumn = 0;
		preview.selectorRow = 0;
	}
	
}
