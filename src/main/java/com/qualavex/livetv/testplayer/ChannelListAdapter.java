/*
 * Supplies the rows of the browsing view's channel list. The row count follows
 * browsingView.channels, while each row's name is read from the activity's dataStore by position
 * and its number is the zero-padded position. Row views are recycled, with their text views kept
 * in a ChannelItemHolder set as the view's tag.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.model.Channel;

class ChannelListAdapter extends BaseAdapter {

    final TVChannelBrowsingView browsingView;

    TVChannelPreviewView previewView;

    ChannelListAdapter(TVChannelBrowsingView browsingView) {
        this.browsingView = browsingView;
        previewView = TVPlayerActivity.channelPreviewView;
    }

    @Override
    public int getCount() {
        // A null channel list counts as empty, so the list shows no rows.
        return browsingView.channels == null ? 0 : browsingView.channels.size();
    }

    @Override
    public Object getItem(int position) {
        // Both the item and its id are just the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ChannelItemHolder holder = null;

        if (browsingView.channels == null) {
            return null;
        }
        if (view == null) {

            // A new row is inflated only when there is no recycled view, and its holder is
            // attached through setTag so later calls can reuse it.
            view = browsingView.inflater.inflate(R.layout.tv_channel_list_item, null);

            holder = new ChannelItemHolder();
            holder.nameView = (TextView)view.findViewById(R.id.channel_name);
            holder.numberView = (TextView)view.findViewById(R.id.channel_number);
            view.setTag(holder);

        } else {

            holder = (ChannelItemHolder)view.getTag();
        }
        int index = position;

        // The name comes from dataStore by position, not from the channels list whose size sets
        // the row count.
        Channel channel = ((TVPlayerActivity)browsingView.context).dataStore
            .getChannelAt(position);
        holder.nameView.setText(channel.name);
        // Position 5 shows as "05" and position 0 as "00". Positions of 100 and above print all
        // their digits.
        holder.numberView.setText(String.format("%02d", index));
        return view;
    }

}
