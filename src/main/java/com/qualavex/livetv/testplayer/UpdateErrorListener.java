/*
 * Volley error listener for the update check: it only logs the error message, so a failed check
 * shows nothing and leaves UpdateManager.info unchanged.
 */
package com.qualavex.livetv.testplayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.util.LogUtil;

class UpdateErrorListener implements Response.ErrorListener {
    final UpdateManager owner;

    UpdateErrorListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.logDebug("UpdateManager", "sorry,Error" + error.getMessage());
    }
}
