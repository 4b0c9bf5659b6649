/*
 * Request to AppConfig.accessUseUrl that yields a UMengCount, tagged "HDChannelListRequest", with
 * a fallback whose status is UMengCount.RESULT_CANCEL.
 */
package com.qualavex.livetv.testplayer.request;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.UMengCount;
import com.qualavex.livetv.testplayer.util.LogUtil;

public class HDChannelListRequest2 extends BaseRequest<UMengCount> {

    @Override
    protected String buildUrl() {
        return AppConfig.accessUseUrl;
    }

    @Override
    protected String getTag() {
        return "HDChannelListRequest";
    }

    @Override
    public UMengCount getFallback() {
        return buildErrorResult();
    }

    public UMengCount buildErrorResult() {
        // Logs at debug level each time an error result is built, so uses of the fallback show up
        // in the logs.
        LogUtil.logDebug("HDChannelListRequest", "buildObjectForError");

        UMengCount c = new UMengCount();
        c.status = UMengCount.RESULT_CANCEL;
        return c;
    }
}
