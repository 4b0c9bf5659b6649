/*
 * Per-cell cache of a channel tile's views (logo, name, marquee, overlay, favorite icon and
 * animation, panels), plus its position, favorite flag and badge count.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.widget.FavorAnimView;
import com.qualavex.livetv.testplayer.widget.MarqueeTextView;

class ChannelViewHolder {
	AutoRefreshImageView logoView;
	TextView nameText;
	MarqueeTextView marqueeText;
	View overlayView;
	ImageView favorIcon;
	boolean isFavorite;
	FavorAnimView favorAnim;
	View infoPanel;
	int position;
	View bottomPanel;
	int badgeCount;
}
