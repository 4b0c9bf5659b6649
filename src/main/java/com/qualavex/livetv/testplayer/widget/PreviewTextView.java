/*
 * Focusable text item for a channel preview menu. Its text size and item spacing come from
 * dimension resources that are read once, into static fields, when the class loads, so the app
 * instance must already exist by then. Taking focus changes the text color and reports the item's
 * index to the preview action. setPageSelected sets the color for the page state, and key presses
 * go to PreviewKeyListener.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.PlayerListener;
import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVChannelPreviewView;
import com.qualavex.livetv.testplayer.TVPlayerApp;

public class PreviewTextView extends TextView {
	PlayerListener previewAction;
	/**
	 * Shared by all instances and filled by the static block below.
	 */
	private static int textSize;
	private static int dividerHeight;
	private boolean selected;

	static {
		PreviewTextView.textSize = TVPlayerApp.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.tv_preview_menu_text_size);
		PreviewTextView.dividerHeight = TVPlayerApp.getInstance()
				.getResources()
				.getDimensionPixelSize(R.dimen.tv_preview_menu_list_divider_height);
	}

	public PreviewTextView(Context context) {
		super(context);
		this.selected = false;
		this.applyStyle(context);
	}

	/**
	 * Applies the look and key handling that every item shares; the layout params assume a
	 * LinearLayout parent.
	 */
	private void applyStyle(final Context context) {
		// Pixels, which matches the value from getDimensionPixelSize.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreviewTextView.textSize);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setTextColor(Color.WHITE);
		// The bottom margin spaces the items.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = PreviewTextView.dividerHeight;
		this.setLayoutParams(layoutParams);
		// Being focusable lets D-pad navigation land on the item, which drives onFocusChanged and
		// the key listener.
		this.setFocusable(true);
		this.setOnKeyListener(new PreviewKeyListener(this));
	}

	/**
	 * A focused item gets its focus color and reports its index, which is the view id minus
	 * TVChannelPreviewView.baseViewId; for example, an id of baseViewId + 3 reports 3. An
	 * unfocused item gets the same color that setPageSelected(false) uses.
	 */
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			this.setTextColor(-149229);
			if (this.previewAction != null) {
				this.previewAction.onError(this.getId()
						- TVChannelPreviewView.baseViewId);
			}
		} else {
			this.setTextColor(1358954495);
		}
	}

	/**
	 * Sets only the color and the flag without touching focus, so a later focus change overrides
	 * this color.
	 */
	public void setPageSelected(final boolean selected) {
		if (selected) {
			this.setTextColor(Color.WHITE);
		} else {
			this.setTextColor(1358954495);
		}
		this.selected = selected;
	}

	public void setPreviewAction(final PlayerListener previewAction) {
		this.previewAction = previewAction;
	}
}
