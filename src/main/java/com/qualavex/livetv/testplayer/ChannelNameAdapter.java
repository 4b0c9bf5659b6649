/*
 * List adapter that shows channel names as numbered rows. Names are appended through addItems.
 * getView recycles rows through a holder kept in each row's tag.
 */
package com.qualavex.livetv.testplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChannelNameAdapter extends BaseAdapter {

	private Context context = null;

	private List<String> items = new ArrayList<String>();

	private LayoutInflater inflater;

	public ChannelNameAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Appends to the names already held rather than replacing them; a null list is ignored.
	 */
	public void addItems(List<String> _items) {
		if (_items != null) {
			items.addAll(_items);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItemViewHolder holder;

		// A row is inflated only when there is none to recycle; the holder caches both TextViews,
		// so findViewById runs once per row, not on every bind.
		if (convertView == null) {
			holder = new ChannelItemViewHolder(this);
			convertView = inflater.inflate(R.layout.tv_hdchannel_item_view, null);
			holder.indexView = (TextView) convertView.findViewById(R.id.channel_index);
			holder.nameView = (TextView) convertView.findViewById(R.id.channel_name);

			convertView.setTag(holder);
		} else {
			holder = (ChannelItemViewHolder) convertView.getTag();
		}

		// Numbers are one-based: position 0 shows "1" and position 9 shows "10".
		String index = String.valueOf(position + 1);
		holder.indexView.setText(index);
		holder.nameView.setText(items.get(position));

		return convertView;
	}

}
