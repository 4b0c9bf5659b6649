package com.qualavex.livetv.testplayer.request;

import com.qualavex.livetv.testplayer.model.Channel;

import java.util.List;

class ChannelListTypeToken extends com.a.a.c.a_2<List<Channel>> {
    final ChannelListResponseListener listener;

    ChannelListTypeToken(ChannelListResponseListener listener) {
        this.listener = listener;
    }
}
