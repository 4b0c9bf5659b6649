/*
 * Holder stored as a list row's tag, so ChannelNameAdapter can reuse the row's index and name
 * views.
 */
package com.qualavex.livetv.testplayer;

import android.widget.TextView;

final class ChannelItemViewHolder {

	ChannelItemViewHolder(ChannelNameAdapter owner) {
		adapter = owner;
	}

	public TextView indexView;
	public TextView nameView;
	final ChannelNameAdapter adapter;
}
