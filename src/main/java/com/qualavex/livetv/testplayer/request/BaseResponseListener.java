/*
 * Parses a BaseRequest response and posts the result on the event dispatcher. A body that does not
 * look like JSON is decrypted first. A JSON array is parsed as a List of Channel, and anything
 * else as the request's own type. A syntax error or any other exception inside the try posts the
 * request's fallback if there is one, or otherwise a VolleyError whose cause is that exception.
 * Every post is tagged with the request's eventId unless it is still Integer.MIN_VALUE.
 */
package com.qualavex.livetv.testplayer.request;

import event.dispatch.core.EventDispatcher;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
        if (!XiaodouUtil.isJsonLike(response)) {
            response = XiaodouUtil.decryptResponse(response);
        }
        // The array check runs on the decrypted text and chooses between the two parse paths
        // below.
        boolean isArray = XiaodouUtil.isJsonArray(response);
        try {
            Gson gson = new Gson();
            if (isArray) {
                // Array bodies are read as Channel lists whatever the request's own type parameter
                // is.
                List channels = gson.fromJson(response, new ChannelTypeToken(this).getType());
                // For empty text Gson returns null, and then nothing is posted, neither data nor
                // an error.
                if (channels != null) {
                    if (request.eventId != Integer.MIN_VALUE) {
                        EventDispatcher.getInstance().post(channels, request.eventId);
                    } else {
                        EventDispatcher.getInstance().post(channels);
                    }

                }
            } else {
                data = gson.fromJson(response, request.type);
                // As with arrays, a null result posts nothing.
                if (data != null) {
                    if (request.eventId != Integer.MIN_VALUE) {
                        EventDispatcher.getInstance().post(data,
                            request.eventId);
                    } else {
                        EventDispatcher.getInstance().post(data);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // The VolleyError only carries the cause, and a fallback, when present, replaces it.
            VolleyError error = new VolleyError();
            error.initCause(e);
            data = request.getFallback();
            if (data != null) {
                if (request.eventId != Integer.MIN_VALUE) {
                    EventDispatcher.getInstance().post(data, request.eventId);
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
        } catch (Exception e) {
            // Any other exception raised inside the try, including one from a post, gets the same
            // fallback-or-error handling.
            VolleyError error = new VolleyError();
            error.initCause(e);
            data = request.getFallback();
            if (data != null) {
                if (request.eventId != Integer.MIN_VALUE) {
                    EventDispatcher.getInstance().post(data, request.eventId);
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

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

}
