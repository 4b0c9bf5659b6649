/*
 * Models one live TV channel as public fields filled from parsed data, plus a screen URL whose
 * changes are reported to one registered listener. Equality compares names, getLevel turns the
 * text level into a number, and toString gives ChannelHelper's JSON form.
 */
package com.qualavex.livetv.testplayer.model;

import android.text.TextUtils;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.util.ChannelHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Channel {
    public static final int CHANNEL_MODE_ANALOG = 0;
    public static final int CHANNEL_MODE_DVB    = 1;
    private ScreenUrlChangedListener mListener = null;
    public boolean isFirstCh = false;
    public boolean isLastStream = false;
    public boolean isFromFengyun = true;
    public int id;

    public String name;

    public int number;

    public String location;

    public String category;

    public String logo;

    public String pinyin;

    public String level;

    public int uuid;

    public Long    watchedTime;

    public String  time;

    public String  logoMD5;

    public String inviteArea;

    public List<Streaming> streamings;

    public boolean matched;
    public boolean favorite;
    public boolean deleted;
    public boolean renamed;
    public volatile boolean isUpdating = false;
    private long lastUpdateTime = 0;
    public int categoryIndex;

    public int channelMode;
    public String screen_url;
    public String url;
    public ArrayList<Integer> streamOrderArray = new ArrayList<>();

    public Channel(){}

    public boolean isInfoTimeOut(){
        long now = System.currentTimeMillis();
        if( 0 == lastUpdateTime || now - lastUpdateTime < AppConfig.pingIntervalMs )
            return true;
        return false;
    }

    public void setUpdateInfoTime(){
        lastUpdateTime = System.currentTimeMillis();
    }

    public boolean isStreamOut(){
        return isLastStream;
    }

    public String getScreenUrl()
    {
        return screen_url;
    }

    /**
     * Two channels are equal when their names match; a null or non-Channel argument falls back to
     * Object's identity equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Channel))
            return super.equals(o);
        return ((Channel) o).name.equals(name);
    }

    /**
     * Only an all-digit level string is parsed: "12" gives 12, while null, "" or "1a" give 0.
     */
    public int getLevel() {
        int intLevel = 0;
        if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level))
            intLevel = Integer.valueOf(level);
        return intLevel;
    }

    public void setListener( ScreenUrlChangedListener listener){
        mListener = listener;
    }
    public void setScreenUrl(String url) {
        if( null == screen_url || !screen_url.equalsIgnoreCase(url) ) {
            screen_url = url;
            if( !TextUtils.isEmpty(screen_url) && 0 != screen_url.compareToIgnoreCase("null") ) {
                if (null != mListener)
                    mListener.onChanged();
            }
        }
    }

    public int hashCode() {
        return id;
    }
    @Override
    public String toString() {
        // When ChannelHelper gives no JSON, Object's default text is used instead.
        JSONObject json = ChannelHelper.toJson(this);
        return json == null ? super.toString() : json.toString();
    }

    public interface ScreenUrlChangedListener {
        void onChanged();
    }
}
