/*
 * Stand-in for the location SDK's client, a device that can't be had here. Once started, it
 * reports one fix on the main thread to its listeners: the city and address that the system
 * properties location.city and location.address give. Without them the device has no fix and
 * reports nothing.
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
        String city = System.getProperty("location.city");
        String address = System.getProperty("location.address");
        if (city == null && address == null) {
            return;
        }
        boolean withAddress = option != null && option.needAddress;
        BDLocation fix = new BDLocation(city, withAddress ? address : null);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(fix);
            }
        });
    }
}
