/*
 * Parses an HD channel list response. The body is a JSON object whose HeadInfo and BodyInfo
 * strings are each decrypted when they do not look like JSON. HeadInfo then becomes an
 * HDChannelHeadInfo and BodyInfo a List of Channel, both set on a new HDAllChannels that is posted
 * on the event dispatcher. A malformed wrapper, a parse error or any other exception inside the
 * second try is posted as a VolleyError with that cause. Every post uses the request's eventId
 * unless it is still Integer.MIN_VALUE.
 */
package com.qualavex.livetv.testplayer.request;

import event.dispatch.core.EventDispatcher;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.model.HDAllChannels;
import com.qualavex.livetv.testplayer.model.HDChannelHeadInfo;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

import org.json.JSONException;
import org.json.JSONObject;

class HDChannelResponseListener implements Response.Listener<String> {
    final HDChannelListRequest request;

    HDChannelResponseListener(HDChannelListRequest request) {
        this.request = request;
    }

    public void handleResponse(String jsonResponse) {
        LogUtil.logDebug(request.getTag(), "Response");
        String headJsonStr = "";
        String bodyJsonStr = "";
        // Every newline is removed before parsing, including any inside the HeadInfo and BodyInfo
        // strings.
        String data = jsonResponse.replaceAll("\n", "");
        JSONException wrapperError = null;
        try {
            JSONObject jsonObj = new JSONObject(data);
            // A missing key gives an empty string instead of an exception.
            headJsonStr = jsonObj.optString("HeadInfo", "");
            if (!XiaodouUtil.isJsonLike(headJsonStr)) {
                headJsonStr = XiaodouUtil.decryptResponse(headJsonStr);
            }
            bodyJsonStr = jsonObj.optString("BodyInfo", "");
            if (!XiaodouUtil.isJsonLike(bodyJsonStr)) {
                bodyJsonStr = XiaodouUtil.decryptResponse(bodyJsonStr);
            }
        } catch (JSONException e) {
            // A malformed wrapper is delivered below as a parse failure.
            e.printStackTrace();
            wrapperError = e;
        }
        try {
            if (wrapperError != null) {
                // Wrapping the JSONException as a JsonSyntaxException sends it to the first catch
                // below with the original as its cause.
                throw new JsonSyntaxException(wrapperError);
            }
            Gson gson = new Gson();
            HDAllChannels allChannels = new HDAllChannels();

            // Gson returns null for empty text, so the posted object can have a null HeadInfo or
            // BodyInfo.
            allChannels.HeadInfo = gson.fromJson(headJsonStr, HDChannelHeadInfo.class);
            allChannels.BodyInfo = gson.fromJson(bodyJsonStr,
                    new HDChannelTypeToken(this).getType());
            if (allChannels != null) {
                if (request.eventId != Integer.MIN_VALUE) {
                    EventDispatcher.getInstance().post(allChannels, request.eventId);
                } else {
                    EventDispatcher.getInstance().post(allChannels);
                }
            }
        } catch (JsonSyntaxException e) {
            // Catches both a malformed wrapper and malformed field content.
            VolleyError error = new VolleyError();
            error.initCause(e);
            if (request.eventId != Integer.MIN_VALUE) {
                EventDispatcher.getInstance().post(error, request.eventId);
            } else {
                EventDispatcher.getInstance().post(error);
            }
        } catch (Exception e) {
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
