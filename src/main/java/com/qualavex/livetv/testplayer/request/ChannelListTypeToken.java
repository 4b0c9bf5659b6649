/*
 * Gson type token for a List of Channel, used by ChannelListResponseListener. The type comes from
 * the generic superclass, not from the listener field.
 */
package com.qualavex.livetv.testplayer.request;

import com.google.gson.reflect.TypeToken;

import com.qualavex.livetv.testplayer.model.Channel;

import java.util.List;

class ChannelListTypeToken extends TypeToken<List<Channel>> {
    final ChannelListResponseListener listener;

    ChannelListTypeToken(ChannelListResponseListener listener) {
        this.listener = listener;
    }
}
