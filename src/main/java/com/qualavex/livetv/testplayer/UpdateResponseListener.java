package com.qualavex.livetv.testplayer;

import android.app.Activity;

import com.android.volley.Response;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

import org.json.JSONObject;

class UpdateResponseListener implements Response.Listener {
    final UpdateManager owner;

    UpdateResponseListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        LogUtil.logDebug("UpdateManager", "response=" + response);
        // Each response replaces owner.info. Missing fields default to empty strings, and force
        // defaults to 0.
        owner.info = new UpdateInfo(owner);
        owner.info.url = response.optString("url", "");
        owner.info.version = response.optString("version", "");
        owner.info.description = response.optString("description", "");
        owner.info.force = response.optInt("force", 0);

        String currentVersion = XiaodouUtil.getVersionName();
        // Example: current "1.2.0" and server "1.3" give indexOf -1 and a lower compareTo, so the
        // dialog shows. An empty server version gives indexOf 0, so no dialog shows. owner.context
        // must be an Activity.
        if (currentVersion.indexOf(owner.info.version) != 0 && currentVersion.compareTo(owner.info.version) < 0) {
            ((Activity) owner.context).runOnUiThread(new ShowUpdateDialogRunnable(this));
        }
    }
}
