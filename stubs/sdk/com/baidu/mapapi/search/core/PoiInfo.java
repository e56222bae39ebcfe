// Stand-in for Baidu map SDK's PoiInfo (com.baidu.mapapi.search.core), written from the callers.
package com.baidu.mapapi.search.core;

/**
 * One place found by a search.
 */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
}
