/*
 * Requests the channel list. The URL is AppConfig.channelsUrl with query parameters for version,
 * channel, md5, session count and MAC address. send wires its own response and error listeners,
 * which post a List of Channel or a VolleyError.
 */
package com.qualavex.livetv.testplayer.request;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

public class ChannelListRequest extends BaseRequest<Channel> {
    public ChannelListRequest() {
        super();
    }

    @Override
    protected String buildUrl() {
        // String.valueOf turns a null channelsUrl into the text "null" rather than throwing.
        StringBuilder builder = new StringBuilder(String.valueOf(AppConfig.channelsUrl));
        builder.append("?")
                .append("version=")
                .append(XiaodouUtil.getCachedVersionName())
                .append("&channel=")
                .append(XiaodouUtil.getUmengChannel())
                .append("&md5=")
                .append(XiaodouUtil.getApkMd5())
                .append("&cc=")
                .append(AppConfig.sessionCount)
                .append("&m=")
                .append(XiaodouUtil.getMacAddress());
        return builder.toString();
    }

    @Override
    public void send() {
        // Unlike the base send, this does not log the URL.
        String requestUrl = buildUrl();
        StringRequest stringRequest = new StringRequest(requestUrl,
                new ChannelListResponseListener(this), new ChannelListErrorListener(this));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0F));
        // Cancels any pending request under the fixed tag "ChannelListRequest", so only the latest
        // list request delivers a result.
        RequestManager.Instance.cancelAll(getTag());
        Log.d(getTag(), "send request");
        stringRequest.setShouldCache(false);
        RequestManager.Instance.addRequest(stringRequest, getTag());
    }

    @Override
    protected String getTag() {
        return "ChannelListRequest";
    }

}
