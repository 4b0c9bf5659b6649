/*
 * Describes one stream source of a channel: its URL, source label, priority text and measured
 * response time. Streams sort by response time, and getUrl turns a prefixed URL into a playable
 * one through XiaodouUtil.
 */
package com.qualavex.livetv.testplayer.model;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.data.ChannelManager;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

public class Streaming implements Comparable<Streaming> {

    public String source;

    public String url;

    public boolean isTuned = false;

    public long respTime;

    public String orderPriority;

    /**
     * Orders by ascending respTime, so sorting puts the fastest stream first: 120 against 300
     * gives -1. Comparing explicitly rather than subtracting avoids long-to-int overflow.
     */
    @Override
    public int compareTo(Streaming another) {
        return ((this.respTime > another.respTime) ? 1
                : ((this.respTime == another.respTime) ? 0 : -1));
    }

    /**
     * Copies source, url and orderPriority only; respTime and isTuned keep this object's values.
     */
    public void copy(Streaming another) {
        this.source = another.source;
        this.url = another.url;
        this.orderPriority = another.orderPriority;
    }

    public String getOrderPriority(){
        return orderPriority;
    }

    public long getRespTime() {
        return respTime;
    }

    public String getSource() {
        return source;
    }

    public String getUrl()
    {
        // A prefix counts only at position 0. The "#" form passes the whole url with
        // ChannelManager.leServiceSession; the other forms drop the prefix before the call.
        if(url.indexOf(AppConfig.separatorHash) == 0)
        {
            return XiaodouUtil.buildSessionUrl(url, ChannelManager.leServiceSession);
        }
        else
        if(url.indexOf(AppConfig.separatorDollar) == 0)
        {
            // Since the prefix was found at index 0, the cut starts right after the prefix, so the
            // data is everything past it; the two branches below work the same way.
            String data = url.substring(url.indexOf(AppConfig.separatorDollar)+AppConfig.separatorDollar.length());
            return XiaodouUtil.resolveUrl(data);
        }
        else
        if(url.indexOf(AppConfig.separatorCaret) == 0)
        {
            String data = url.substring(url.indexOf(AppConfig.separatorCaret)+AppConfig.separatorCaret.length());
            return XiaodouUtil.resolveProxyUrl(data);
        }
        else
        if(url.indexOf(AppConfig.separatorAt) == 0)
        {
            String data = url.substring(url.indexOf(AppConfig.separatorAt)+AppConfig.separatorAt.length());
            return XiaodouUtil.resolveChannelUrl(data);
        }
        else
        {
            return url;
        }
    }

    public void setOrderPriority(String orderPriority){
        this.orderPriority = orderPriority;
    }

    /**
     * Expects a decimal string; Long.parseLong throws NumberFormatException on null or non-numeric
     * text.
     */
    public void setRespTime(String respTime) {
        this.respTime = Long.parseLong(respTime);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Streaming [source=" + source + ", respTime=" + respTime + ", url=" + url + ", orderPriority=" + orderPriority + "]";
    }

}
