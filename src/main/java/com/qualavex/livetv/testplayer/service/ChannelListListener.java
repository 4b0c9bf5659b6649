/*
 * Handles a successful channel list response. Each JSON element is parsed into a Channel and
 * appended to the shared TVChannelService.channels list, then a logo download is started.
 */
package com.qualavex.livetv.testplayer.service;

import com.android.volley.Response;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelListListener implements Response.Listener {
    final ChannelListTask task;

    ChannelListListener(ChannelListTask task) {
        this.task = task;
    }

    public void addChannels(JSONArray jsonChannels) {
        // A malformed element is logged and skipped, so one bad entry doesn't drop the rest of the
        // list.
        for (int k=0; k < jsonChannels.length(); k++) {
            try {
                JSONObject channel = jsonChannels.getJSONObject(k);
                TVChannelService.channels.add(ChannelHelper.parseChannel(channel));
            } catch (JSONException e) {
                LogUtil.logDebug("TVChannelService", "error occurred when parsing JSONObject: " + e.getLocalizedMessage());
            }
        }
        // Runs after the whole array is parsed, so every parsed channel is covered, on a background
        // thread, as its network calls must.
        AppConfig.runInBackground(new Thread(task.service::downloadLogos));
    }

    @Override
    public void onResponse(Object response) {
        // The request is a JsonArrayRequest, so the response is a JSONArray.
        addChannels((JSONArray)response);
    }
}
