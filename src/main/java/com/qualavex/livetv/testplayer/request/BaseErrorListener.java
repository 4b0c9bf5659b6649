/*
 * Volley error callback for BaseRequest. It logs the error, then posts the request's fallback data
 * if getFallback returns a non-null value, and otherwise posts the VolleyError itself.
 */
package com.qualavex.livetv.testplayer.request;

import event.dispatch.core.EventDispatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class BaseErrorListener implements Response.ErrorListener {
    final BaseRequest request;

    BaseErrorListener(BaseRequest baseRequest) {
        this.request = baseRequest;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());
        Object data = request.getFallback();
        if (data != null) {
            // Integer.MIN_VALUE means no eventId was set, so the untagged post is used. Any other
            // value tags the event.
            if (request.eventId != Integer.MIN_VALUE) {
                EventDispatcher.getInstance().post(
                    data, request.eventId);
            } else {
                EventDispatcher.getInstance().post(data);
            }
        } else {
            if (request.eventId != Integer.MIN_VALUE) {
                EventDispatcher.getInstance().post(error, request.eventId);
            } else {
                EventDispatcher.getInstance().post(error);
            }
        }
    }
}
