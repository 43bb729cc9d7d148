// Stand-in for the Baidu location SDK (com.baidu.location): one location report. It holds the city of
// the device's position, or null when no position or address is known.
package com.baidu.location;

public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
