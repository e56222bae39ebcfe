// Stand-in for Baidu location SDK's BDLocation (com.baidu.location), written from the callers.
package com.baidu.location;

/**
 * One location fix. The city is null when the client was not asked for an address.
 */
public class BDLocation {

    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
