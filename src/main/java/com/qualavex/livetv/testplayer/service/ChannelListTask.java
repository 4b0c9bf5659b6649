package com.qualavex.livetv.testplayer.service;

import com.android.volley.toolbox.JsonArrayRequest;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.Channel;

import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

class ChannelListTask extends TimerTask {
    final TVChannelService service;

    ChannelListTask(TVChannelService tvChannelService) {
        super();
        service = tvChannelService;
    }

    @Override
    public void run() {
        // The empty list is set before the request is sent; a later run fetches again while the
        // list is still empty (the fetch failed), and downloads logos once it holds channels. The
        // list takes the response's adds while the timer thread iterates it.
        if (TVChannelService.channels == null || TVChannelService.channels.isEmpty()) {
            TVChannelService.channels = new CopyOnWriteArrayList<Channel>();
            JsonArrayRequest request = new JsonArrayRequest(AppConfig.channelsUrl,
                    new ChannelListListener(this),
                    service.errorListener);
            request.setTag(service);
            service.requestQueue.add(request);
        } else
            service.downloadLogos();
    }

}
