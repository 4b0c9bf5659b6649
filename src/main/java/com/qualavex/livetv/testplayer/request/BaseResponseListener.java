package com.qualavex.livetv.testplayer.request;

import com.a.a.aa;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

import java.util.List;

class BaseResponseListener implements Response.Listener<String> {
    final BaseRequest request;

    BaseResponseListener(BaseRequest request) {
        this.request = request;
    }

    public void handleResponse(String response) {
        LogUtil.logDebug(request.getTag(), "Response");
        Object data = null;
        // Bodies that are not JSON-like are decrypted before parsing.
        if (!XiaodouUtil.isJsonLike(response)) {
            response = XiaodouUtil.decryptResponse(response);
        }
        boolean isArray = XiaodouUtil.isJsonArray(response);
        try {
            com.a.a.j gson = new com.a.a.j();
            // Top-level arrays parse as a list; object bodies parse into request.type.
            if (isArray) {
                List channels = (List) gson.a(response, new ChannelTypeToken(this).b());
                // A null result delivers nothing.
                if (channels != null) {
                    // A set eventId selects the two-argument delivery; every path below follows
                    // the same rule.
                    if (request.eventId != Integer.MIN_VALUE) {
                        a.a.a.c.a().a(channels, request.eventId);
                    } else {
                        a.a.a.c.a().d(channels);
                    }

                }
            } else {
                data = gson.a(response, request.type);
                if (data != null) {
                    if (request.eventId != Integer.MIN_VALUE) {
                        a.a.a.c.a().a(data,
                            request.eventId);
                    } else {
                        a.a.a.c.a().d(data);
                    }
                }
            }
        } catch (aa e) {
            // On parse failure, a non-null getFallback is delivered instead of the error.
            // Otherwise a VolleyError carrying the cause is delivered.
            VolleyError error = new VolleyError();
            error.initCause(e);
            data = request.getFallback();
            if (data != null) {
                if (request.eventId != Integer.MIN_VALUE) {
                    a.a.a.c.a().a(data, request.eventId);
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
        } catch (Exception e) {
            // Handles any other exception the same way as the branch above.
            VolleyError error = new VolleyError();
            error.initCause(e);
            data = request.getFallback();
            if (data != null) {
                if (request.eventId != Integer.MIN_VALUE) {
                    a.a.a.c.a().a(data, request.eventId);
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

    @Override
    public void onResponse(String arg0) {
        handleResponse(arg0);
    }

}
