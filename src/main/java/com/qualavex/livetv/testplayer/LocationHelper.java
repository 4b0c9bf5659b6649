/*
 * Keeps one lazily created LocationHelper that starts the Baidu location client. LocationListener
 * writes each fix's city and address into the static instance field.
 */
package com.qualavex.livetv.testplayer;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private LocationClient client = null;
    private LocationListener listener;
    static LocationHelper instance = null;

    String city = null;
    String address = null;

    private boolean locationReady = false;
    private boolean locating = false;

    private boolean autoRefresh = true;

    /**
     * LocationListener reads the static instance field directly, so the helper should come from
     * here before startLocation is called.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    //启动百度定位
    public void startLocation(Context context){
        // Each call makes a new client and listener. Fixes are requested in high-accuracy mode,
        // with gcj02 coordinates and address details, every 3600000 ms.
        client = new LocationClient(context);
        listener = new LocationListener();
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(3600000);//设置发起定位请求的间隔时间为60分钟
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
    }

    /**
     * Set to true by LocationListener on each fix.
     */
    public void setLocationReady(boolean ready) {
        locationReady = ready;
    }

}
