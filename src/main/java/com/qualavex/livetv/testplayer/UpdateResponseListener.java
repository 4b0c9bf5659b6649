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
        // Example: current "1.9.0" and server "1.10" give indexOf -1 and a lower numeric order, so
        // the dialog shows. An empty server version gives indexOf 0, so no dialog shows.
        // owner.context must be an Activity.
        if (currentVersion.indexOf(owner.info.version) != 0 && compareVersions(currentVersion, owner.info.version) < 0) {
            ((Activity) owner.context).runOnUiThread(new ShowUpdateDialogRunnable(this));
        }
    }

    /** Dotted versions compared part by part as numbers (digits only), a missing part as 0. */
    private static int compareVersions(String current, String server) {
        String[] a = current.split("\\."), b = server.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].replaceAll("\\D", "") : "";
            String y = i < b.length ? b[i].replaceAll("\\D", "") : "";
            int order = Long.compare(x.isEmpty() ? 0 : Long.parseLong(x), y.isEmpty() ? 0 : Long.parseLong(y));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }
}
