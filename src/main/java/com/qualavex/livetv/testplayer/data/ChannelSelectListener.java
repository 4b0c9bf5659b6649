/*
 * Callback that receives an operation string, the chosen channel and a fake flag.
 */
package com.qualavex.livetv.testplayer.data;

import com.qualavex.livetv.testplayer.model.Channel;

public interface ChannelSelectListener
{
    void onChannelSelected( String operation, Channel channel, boolean fake );
}
