/*
 * Notified by ChannelPreviewCache after each stored preview, under its lock.
 */
package com.qualavex.livetv.testplayer.data;

import com.qualavex.livetv.testplayer.model.Channel;

public interface PreviewUpdateListener{
    void onPreviewUpdated(Channel channel, BitmapHolder bitmap);
}
