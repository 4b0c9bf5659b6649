package com.qualavex.livetv.testplayer.request;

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
        // Network failures also deliver a non-null fallback in place of the error, routed by
        // eventId.
        Object data = request.getFallback();
        if (data != null) {
            if (request.eventId != Integer.MIN_VALUE) {
                a.a.a.c.a().a(
                    data, request.eventId);
            } else {
                a.a.a.c.a().d(data);
            }
        } else {
            if (request.eventId != Integer.MIN_VALUE) {
                a.a.a.c.a().a(error, request.eventId);
            } else {
                a.a.a.c.a().d(error);
            }
        }
    }
}
