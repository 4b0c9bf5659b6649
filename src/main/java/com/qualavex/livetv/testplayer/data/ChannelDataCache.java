/*
 * Keeps the Context it is built with, alongside a JSON array, a list of channel maps and an index
 * that start as null, null and -1.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.Context;

import com.qualavex.livetv.testplayer.model.Channel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class ChannelDataCache {

    private Context context;
    
    private JSONArray array = null;
    
    private ArrayList<Map<Long, Channel>> maps = null;
    
    private int index = -1;
    
    public ChannelDataCache(Context context) {
        this.context = context;
     }
    
    public void reset() {
        
    }
    
}
