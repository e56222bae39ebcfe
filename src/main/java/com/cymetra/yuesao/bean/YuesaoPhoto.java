/*
 * Holds one photo's guid and URL. Only the URL can be read; the guid appears only in toString.
 */
package com.cymetra.yuesao.bean;

/**
 * 生活照
 */
public class YuesaoPhoto {

    private String guid;
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "YuesaoPhoto{" +
                "guid='" + guid + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
