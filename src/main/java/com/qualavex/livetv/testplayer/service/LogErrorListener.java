/*
 * Logs a failed Volley request's message under the service tag, or prints the stack trace when the
 * error carries no message.
 */
package com.qualavex.livetv.testplayer.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.util.LogUtil;

class LogErrorListener implements Response.ErrorListener {
    final TVChannelService service;

    LogErrorListener(TVChannelService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.getMessage() != null)
            LogUtil.logDebug("TVChannelService", error.getMessage());
        else
            error.printStackTrace();
    }
}
