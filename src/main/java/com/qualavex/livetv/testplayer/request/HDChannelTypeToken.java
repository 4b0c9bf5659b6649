package com.qualavex.livetv.testplayer.request;

import com.qualavex.livetv.testplayer.model.Channel;

import java.util.List;

/**
 * Element type for BodyInfo, a list of Channel.
 */
class HDChannelTypeToken extends com.a.a.c.a_2<List<Channel>> {
    final HDChannelResponseListener listener;

    HDChannelTypeToken(HDChannelResponseListener hdChannelResponseListener) {
        listener = hdChannelResponseListener;
    }
}
