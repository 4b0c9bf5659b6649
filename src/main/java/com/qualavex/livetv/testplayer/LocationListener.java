/*
 * Receives each Baidu location fix and stores its city and address on the LocationHelper instance.
 * When both are present, it joins them into AppConfig.locationAddress. It then marks the location
 * ready and, for the first address only, posts the helper on the event dispatcher.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.qualavex.livetv.testplayer.util.LogUtil;

class LocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        // LocationHelper.instance must already be non-null here.
        LocationHelper.instance.city = location.getCity();
        LocationHelper.instance.address = location.getAddrStr();
        LogUtil.logDebug("LocationUtil",
            "city:" + LocationHelper.instance.city + "Address:" + LocationHelper.instance.address
                + ", Altitude = " + location.getAltitude() + "Latitude = "
                + location.getLatitude());
        // Read before locationAddress is overwritten below, so it is true only if locationAddress
        // was empty before this fix.
        boolean firstAddress = TextUtils.isEmpty(AppConfig.locationAddress);
        // If either part is null, the previous locationAddress stays. After a first fix with a
        // null part it is still empty, so a later fix can still trigger the post.
        if (LocationHelper.instance.city != null && LocationHelper.instance.address != null) {
            AppConfig.locationAddress = LocationHelper.instance.city + LocationHelper.instance.address;
        }
        LocationHelper.instance.setLocationReady(true);
        // Subscribers get the helper once, when locationAddress first stops being empty.
        if (firstAddress) {
            EventDispatcher.getInstance().post(LocationHelper.instance);
        }
    }
}
