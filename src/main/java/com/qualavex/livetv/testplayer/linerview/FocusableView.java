/*
 * Makes a channel item that takes focus itself instead of its children. It gives itself a
 * generated id when it has none, so focus links by id can point at it. When it gains focus, it
 * moves the shared category panel onto its channel image.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qualavex.livetv.testplayer.R;

public class FocusableView extends ChannelItemView {
    /**
     * Shared by all instances and pre-incremented, so the first generated id is 10001.
     */
    private static int nextViewId = 10000;

    public FocusableView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // -1 is View.NO_ID, meaning no id was set in layout XML.
        if (-1 == this.getId()) {
            setId(++nextViewId);
        }
    }

    public FocusableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (-1 == this.getId()) {
            setId(++nextViewId);
        }
    }

    /**
     * Reports every arrow move that found no focus target as handled, so the key stops here.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            View channelImageView = findViewById(R.id.history_item_channel_image);
            CategoryPanelHelper.panel.moveTo(channelImageView);
        }
    }
}
