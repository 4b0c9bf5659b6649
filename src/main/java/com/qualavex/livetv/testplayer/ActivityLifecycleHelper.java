package com.qualavex.livetv.testplayer;

import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.model.HDAllChannels;
import com.qualavex.livetv.testplayer.request.HDChannelListRequest;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.util.Collections;

import event.dispatch.core.EventDispatcher;

/**
 * The HD list fetcher: its channels go to the HD manager, its head info onto the bus (id 3), and
 * the app is marked done for the launch spinner.
 */
class ActivityLifecycleHelper {
    static final int EVENT_ID = 4;

    final TVPlayerApp app;

    ActivityLifecycleHelper(TVPlayerApp app) {
        this.app = app;
    }

    void fetch() {
        if (!EventDispatcher.getInstance().isRegistered(this)) {
            EventDispatcher.getInstance().register(this, Collections.singleton(EVENT_ID));
        }
        HDChannelListRequest request = new HDChannelListRequest();
        request.setEventId(EVENT_ID);
        request.send();
    }

    public void onEvent(HDAllChannels channels) {
        if (channels.BodyInfo != null) {
            app.channelManagerImpl.setChannels(channels.BodyInfo);
        }
        if (channels.HeadInfo != null) {
            app.handler.post(new HeadInfoPostRunnable(this, channels));
        }
        app.setInProgress(true);
    }

    public void onEvent(VolleyError error) {
        LogUtil.logDebug(TVPlayerApp.TAG, "HD list error " + error.getMessage());
    }
}
