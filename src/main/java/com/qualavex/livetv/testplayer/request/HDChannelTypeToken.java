/*
 * Gson type token for a List of Channel, used for BodyInfo by HDChannelResponseListener. The type
 * comes from the generic superclass, not from the listener field.
 */
package com.qualavex.livetv.testplayer.request;

import com.google.gson.reflect.TypeToken;

import com.qualavex.livetv.testplayer.model.Channel;

import java.util.List;

class HDChannelTypeToken extends TypeToken<List<Channel>> {
    final HDChannelResponseListener listener;

    HDChannelTypeToken(HDChannelResponseListener hdChannelResponseListener) {
        listener = hdChannelResponseListener;
    }
}
