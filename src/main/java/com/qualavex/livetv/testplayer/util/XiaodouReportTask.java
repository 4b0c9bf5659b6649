/*
 * Passes XiaodouUtil.lastUrl to NetworkUtil.pingUrl each time it runs.
 */
package com.qualavex.livetv.testplayer.util;

class XiaodouReportTask implements Runnable{

    @Override
    public void run() {
        NetworkUtil.pingUrl(XiaodouUtil.lastUrl);
    }


}
