// Stand-in for Baidu map SDK's PoiSearch (com.baidu.mapapi.search.poi), written from the callers.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The place search service. It searches places.txt beside this class (one place a line:
 * city|name|address) off the main thread and reports the page of places whose name or address
 * contains the keyword to the listener on the main thread.
 */
public class PoiSearch {

    private static final String TAG = "PoiSearch";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private volatile boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        if (destroyed) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search(option));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    private static List<PoiInfo> search(PoiCitySearchOption option) {
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        String keyword = option.keyword == null ? "" : option.keyword;
        int skip = option.pageNum * option.pageCapacity;
        try {
            // Places come from a bundled text file instead of Baidu's online search. A missing or
            // unreadable file is only logged and gives an empty page, with no error reported to
            // the listener.
            InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null && page.size() < option.pageCapacity) {
                String[] parts = line.split("\\|");
                // "北京市" from the location service matches places of "北京".
                if (parts.length < 3 || option.city == null || !option.city.startsWith(parts[0])
                        || !(parts[1].contains(keyword) || parts[2].contains(keyword))) {
                    continue;
                }
                if (skip > 0) {
                    skip--;
                    continue;
                }
                PoiInfo poi = new PoiInfo();
                poi.city = parts[0];
                poi.name = parts[1];
                poi.address = parts[2];
                page.add(poi);
            }
            reader.close();
        } catch (Exception e) {
            Log.w(TAG, "place data unreadable: " + e);
        }
        return page;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
