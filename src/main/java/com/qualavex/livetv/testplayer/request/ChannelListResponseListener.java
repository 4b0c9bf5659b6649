/*
 * Turns a ChannelListRequest response into a List of Channel that is posted on the event
 * dispatcher. Bodies that do not look like JSON are decrypted first. A syntax error, a null list,
 * or any other exception inside the try is posted instead as a VolleyError whose cause is that
 * exception. Posts carry the request's eventId unless it is still Integer.MIN_VALUE.
 */
package com.qualavex.livetv.testplayer.request;

import event.dispatch.core.EventDispatcher;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

    public void handleResponse(String response) {
        Log.d(request.getTag(), "onResponse");
        if (!XiaodouUtil.isJsonLike(response)) {
            response = XiaodouUtil.decryptResponse(response);
        }
        try {
            Gson gson = new Gson();
            // The type token supplies the generic List<Channel> type, which a plain Class cannot
            // express.
            List<Channel> channelList = gson.fromJson(response,
                    new ChannelListTypeToken(this).getType());
            // A null result (an empty body) is a parse failure.
            if (channelList != null) {
                if (request.eventId != Integer.MIN_VALUE) {
                    EventDispatcher.getInstance().post(channelList, request.eventId);
                } else {
                    EventDispatcher.getInstance().post(channelList);
                }
            } else {
                // The message "empty channel list" becomes the cause of the posted VolleyError.
                throw new JsonSyntaxException("empty channel list");
            }
        } catch (JsonSyntaxException e) {
            // Unlike BaseResponseListener, this path has no fallback, so subscribers get the error
            // itself.
            VolleyError error = new VolleyError();
            error.initCause(e);
            if (request.eventId != Integer.MIN_VALUE) {
                EventDispatcher.getInstance().post(error, request.eventId);
            } else {
                EventDispatcher.getInstance().post(error);
            }
        } catch (Exception e) {
            // Any other exception inside the try, such as one raised while posting, is reported
            // the same way.
            VolleyError error = new VolleyError();
            error.initCause(e);
            if (request.eventId != Integer.MIN_VALUE) {
                EventDispatcher.getInstance().post(error, request.eventId);
            } else {
                EventDispatcher.getInstance().post(error);
            }
        }
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }
}
