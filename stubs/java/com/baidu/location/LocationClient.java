/*
 * Stand-in for the location SDK's client, a device that can't be had here. Once started, it
 * reports one location on the main thread to its listeners: the city and address that the system
 * properties location.city and location.address give then, null where one is not set. Without
 * either the device has no fix, and it reports a location with neither, as the SDK reports a
 * failed fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        boolean withAddress = option != null && option.needAddress;
        new Handler(Looper.getMainLooper()).post(() -> {
            BDLocation fix = new BDLocation(System.getProperty("location.city"),
                    withAddress ? System.getProperty("location.address") : null);
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(fix);
            }
        });
    }
}
