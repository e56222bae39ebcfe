// Stand-in for Baidu map SDK's PoiResult (com.baidu.mapapi.search.poi), written from the callers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * One page of places found by a search.
 */
public class PoiResult {

    private final List<PoiInfo> allPoi;

    public PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
