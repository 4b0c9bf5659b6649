/*
 * Bundles one category's channel list and preview cache with the focused index and offset that
 * setFocus records; both start at 0.
 */
package com.qualavex.livetv.testplayer.linerview;

import com.qualavex.livetv.testplayer.data.ChannelPreviewCache;
import com.qualavex.livetv.testplayer.model.Channel;

import java.util.List;

public class ChannelPage{
    public ChannelPreviewCache source;
    public List<Channel> channels;
    public int focusIndex, offset;
    public ChannelPage(){}
    public ChannelPage(List<Channel> datas, ChannelPreviewCache source){
        this.source = source;
        this.channels = datas;
    }
    /**
     * Needs channels set; the no-argument constructor leaves it null.
     */
    public int getCount(){
        return channels.size();
    }
    public void setFocus(int offset, int focusIndex){
        this.offset = offset;
        this.focusIndex = focusIndex;
    }
}
