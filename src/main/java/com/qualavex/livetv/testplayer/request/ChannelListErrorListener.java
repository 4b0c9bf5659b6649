/*
 * Error callback for ChannelListRequest. It logs the Volley error and posts it on the event
 * dispatcher, tagged with eventId unless that is still Integer.MIN_VALUE. No fallback is looked up
 * here.
 */
package com.qualavex.livetv.testplayer.request;

import event.dispatch.core.EventDispatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class ChannelListErrorListener implements Response.ErrorListener {
    final ChannelListRequest request;

    ChannelListErrorListener(ChannelListRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());
        if (request.eventId != Integer.MIN_VALUE) {
            EventDispatcher.getInstance().post(error, request.eventId);
        } else {
            EventDispatcher.getInstance().post(error);
        }
    }
}
