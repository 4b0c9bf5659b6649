/*
 * Click handler for the channel list: it takes the channel at the clicked position, records it as
 * current, saves it through PrefManager, tunes to it, then hides the list panel.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;
import android.widget.AdapterView;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.PrefManager;

import java.util.List;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final TVHDPlayerActivity activity;
    
    ChannelItemClickListener(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
        try {
            final List<Channel> channels = this.activity.channelManager.getChannels();
            // A null list or a position past its end skips tuning, but the panel is still hidden.
            if ((channels != null) && (channels.size() > position)) {
                // resetPlayback runs before the static currentChannel and channelIndex are
                // changed.
                this.activity.resetPlayback();
                Channel channel = this.activity.channelManager.getChannels().get(position);
                TVHDPlayerActivity.currentChannel = channel;
                this.activity.channelIndex = position;
                PrefManager.setPref(this.activity.getApplicationContext(), channel.category, channel.name);
                this.activity.channelManager.tuneChannelAt(channel, true, position);
            }
            this.activity.channelListPanel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // Any exception is logged and the panel is still hidden, so the list does not stay on
            // screen after a failure.
            e.printStackTrace();
            this.activity.channelListPanel.setVisibility(View.INVISIBLE);
        }
    }
}
