// Stand-in for Baidu map SDK's OnGetPoiSearchResultListener (com.baidu.mapapi.search.poi), written from the callers.
package com.baidu.mapapi.search.poi;

/**
 * Receives the results of a {@link PoiSearch}, on the main thread.
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
