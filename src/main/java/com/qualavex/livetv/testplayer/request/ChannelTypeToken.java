package com.qualavex.livetv.testplayer.request;

/**
 * Token for array bodies; it declares no type argument.
 */
class ChannelTypeToken extends com.a.a.c.a_2 {
    final BaseResponseListener listener;

    ChannelTypeToken(BaseResponseListener baseResponseListener) {
        listener = baseResponseListener;
    }
}
