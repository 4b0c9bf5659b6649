/*
 * Requests the HD channel list by adding a key to AppConfig.channels2Url. When the encoder, a
 * device identifier and the apk digest are all available, the key is the URL-encoded result of
 * Cs.t0. Its inputs are the Base64-encoded MAC, location address, a fixed "0", apk digest and
 * Android ID, plus a model flag. Otherwise the key is left empty. send wires
 * HDChannelResponseListener and HDChannelErrorListener, so subscribers receive an HDAllChannels or
 * a VolleyError.
 */
package com.qualavex.livetv.testplayer.request;

import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.HDAllChannels;
import com.qualavex.livetv.testplayer.util.Base64Codec;
import com.qualavex.livetv.testplayer.util.Cs;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

import java.net.URLEncoder;

public class HDChannelListRequest extends BaseRequest<HDAllChannels> {
    public HDChannelListRequest() {
        super();
    }

    @Override
    protected String buildUrl() {
        String requestUrl = "";
        // Any of these conditions sends an empty key: no hdKeyEncoder, neither a MAC nor an Android
        // ID, or an empty apkMd5.
        if ((AppConfig.hdKeyEncoder == null) || ((XiaodouUtil.getMacAddress() == null)
                                               && (XiaodouUtil.getAndroidId() == null))
            || (AppConfig.apkMd5.length() <= 0)) {
            StringBuilder builder = new StringBuilder(String.valueOf(AppConfig.channels2Url));
            builder.append("/?key=");
            requestUrl = builder.toString();
        } else {
            // LeTV models pass flag 16 to the native encoder
            int flags = 0;
            // The length check keeps substring from throwing on model names shorter than four
            // characters. Example: "LeTV X600" matches in any letter case, "Le1" does not.
            if (Build.MODEL.length() >= 4 && Build.MODEL.substring(0, 4).compareToIgnoreCase("letv") == 0) {
                flags = 16;
            }
            StringBuilder builder = new StringBuilder(String.valueOf(AppConfig.channels2Url));
            builder.append("/?key=");
            // URLEncoder.encode without a charset uses the platform's default encoding.
            builder.append(
                    URLEncoder.encode(
                            Cs.t0(Base64Codec.encode(XiaodouUtil.getMacAddress()),
                                    Base64Codec.encode(AppConfig.locationAddress),
                                    Base64Codec.encode("0"),
                                    Base64Codec.encode(AppConfig.apkMd5),
                                    Base64Codec.encode(XiaodouUtil.getAndroidId()),
                                    flags)));

            requestUrl = builder.toString();
        }
        return requestUrl;
    }

    @Override
    public void send() {
        // Follows BaseRequest.send, but with the HD listeners and the HD tag.
        String requestUrl = buildUrl();
        LogUtil.logDebug(getTag(), "requestUrl:" + requestUrl);
        StringRequest stringRequest = new StringRequest(requestUrl,
                new HDChannelResponseListener(this), new HDChannelErrorListener(this));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0F));
        // Cancels any pending request under the fixed tag "HDChannelListRequest", so only the
        // newest one is answered.
        RequestManager.Instance.cancelAll(getTag());
        stringRequest.setShouldCache(false);
        Log.d(getTag(), "send request");
        RequestManager.Instance.addRequest(stringRequest, getTag());
    }

    @Override
    protected String getTag() {
        return "HDChannelListRequest";
    }

}
