package com.qualavex.livetv.testplayer.request;

import com.google.gson.reflect.TypeToken;

/**
 * Token for array bodies; it declares no type argument.
 */
class ChannelTypeToken extends TypeToken {
    final BaseResponseListener listener;

    ChannelTypeToken(BaseResponseListener baseResponseListener) {
        listener = baseResponseListener;
    }
}
