/*
 * Base for typed HTTP requests. Subclasses build the URL, and send wraps it in a Volley
 * StringRequest whose listeners post parsed data, fallback data or an error on the event
 * dispatcher. The element type T is read from the subclass's generic superclass when the request
 * is constructed.
 */
package com.qualavex.livetv.testplayer.request;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRequest<T> {
    private String tag = "BaseRequest";

    Class<T> type;

    protected int eventId = Integer.MIN_VALUE;

    public BaseRequest() {
        // For a class declared as extends BaseRequest<Channel>, type becomes Channel. A subclass
        // that does not name BaseRequest<X> directly as its superclass must return false from
        // hasGenericType, or the ParameterizedType cast fails.
        if (hasGenericType()) {
            Type superClass = getClass().getGenericSuperclass();
            type = (Class<T>) (((ParameterizedType) superClass).getActualTypeArguments()[0]);
        }
    }

    protected abstract String buildUrl();

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * A non-null return is posted in place of an error.
     */
    public T getFallback() {
        return null;
    }

    public void send() {
        String requestUrl = buildUrl();
        LogUtil.logDebug(getTag(), "requestUrl:" + requestUrl);
        StringRequest request = new StringRequest(requestUrl, new BaseResponseListener(this),
            new BaseErrorListener(this));
        // Uses a 2000 ms initial timeout with up to 3 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0F));
        // Cancelling by tag first drops any pending request with the same tag, so only the newest
        // send per tag is answered. Subclasses that keep the default tag share "BaseRequest".
        RequestManager.Instance.cancelAll(getTag());
        request.setShouldCache(false);
        Log.d(getTag(), "send request");
        RequestManager.Instance.addRequest(request, getTag());
    }

    protected boolean hasGenericType() {
        return true;
    }

    protected String getTag() {
        return tag;
    }

}
