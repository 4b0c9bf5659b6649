package com.qualavex.livetv.testplayer.request;

import com.google.gson.reflect.TypeToken;
import com.qualavex.livetv.testplayer.model.Channel;

import java.util.List;

/**
 * Token for array bodies: a list of Channel.
 */
class ChannelTypeToken extends TypeToken<List<Channel>> {
    final BaseResponseListener listener;

    ChannelTypeToken(BaseResponseListener baseResponseListener) {
        listener = baseResponseListener;
    }
}
