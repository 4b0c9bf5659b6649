package com.qualavex.livetv.testplayer.service;

import com.android.volley.toolbox.JsonArrayRequest;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.Channel;

import java.util.ArrayList;
import java.util.TimerTask;

class ChannelListTask extends TimerTask {
    final TVChannelService service;

    ChannelListTask(TVChannelService tvChannelService) {
        super();
        service = tvChannelService;
    }

    @Override
    public void run() {
        // The empty list is set before the request is sent, so later runs download logos instead
        // of fetching again. While the fetch is pending, they iterate an empty list.
        if (TVChannelService.channels == null) {
            TVChannelService.channels = new ArrayList<Channel>();
            JsonArrayRequest request = new JsonArrayRequest(AppConfig.channelsUrl,
                    new ChannelListListener(this),
                    service.errorListener);
            service.requestQueue.add(request);
        } else
            service.downloadLogos();
    }

}
