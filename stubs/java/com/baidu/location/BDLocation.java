/* Stand-in for the location SDK's fix: the city and address of this device, as a setting gives them. */
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final String address;

    BDLocation(String city, String address) {
        this.city = city;
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return address;
    }

    public double getAltitude() {
        return 0;
    }

    public double getLatitude() {
        return 0;
    }
}
