package com.qualavex.livetv.testplayer.util;

import com.qualavex.livetv.testplayer.AppConfig;

/**
 * Asks the local service on port 9906 to stop channel forceTvChannelId. An empty value sends
 * nothing.
 */
class StopChannelTask implements Runnable {

    @Override
    public void run() {
        if (AppConfig.forceTvChannelId.length() > 0) {
            String url = "http://" + "127.0.0.1" + ":" + "9906" + "/cmd.xml?cmd=stop_chan&id=" + AppConfig.forceTvChannelId;
            NetworkUtil.pingUrl(url);
        }
    }

}
