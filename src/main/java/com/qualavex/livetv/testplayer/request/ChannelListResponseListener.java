package com.qualavex.livetv.testplayer.request;

import android.util.Log;

import com.a.a.aa;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

import java.util.List;

class ChannelListResponseListener implements Response.Listener<String> {
    final ChannelListRequest request;

    ChannelListResponseListener(ChannelListRequest request) {
        this.request = request;
    }

    /**
     * The body is always parsed as a list of Channel; there is no object path.
     */
    public void handleResponse(String response) {
        Log.d(request.getTag(), "onResponse");
        // Bodies that are not JSON-like are decrypted first.
        if (!XiaodouUtil.isJsonLike(response)) {
            response = XiaodouUtil.decryptResponse(response);
        }
        try {
            com.a.a.j gson = new com.a.a.j();
            List<Channel> channelList = (List<Channel>) gson.a(response,
                    new ChannelListTypeToken(this).b());
            // A null result delivers nothing.
            if (channelList != null) {
                if (request.eventId != Integer.MIN_VALUE) {
                    a.a.a.c.a().a(channelList, request.eventId);
                } else {
                    a.a.a.c.a().d(channelList);
                }
            }
        } catch (aa e) {
            // Parse failures deliver a VolleyError carrying the cause, routed by eventId, with no
            // fallback.
            VolleyError error = new VolleyError();
            error.initCause(e);
            if (request.eventId != Integer.MIN_VALUE) {
                a.a.a.c.a().a(error, request.eventId);
            } else {
                a.a.a.c.a().d(error);
            }
        } catch (Exception e) {
            VolleyError error = new VolleyError();
            error.initCause(e);
            if (request.eventId != Integer.MIN_VALUE) {
                a.a.a.c.a().a(error, request.eventId);
            } else {
                a.a.a.c.a().d(error);
            }
        }
    }

    @Override
    public void onResponse(String arg0) {
        handleResponse(arg0);
    }
}
