/*
 * Builds an avatar URL by concatenating domain and headurl; a null part appears as the text null.
 */
package com.cymetra.yuesao.bean;

public class Avatar {

    private String domain;
    private String headurl;

    public String getAvatarUrl() {
        return domain + headurl;
    }

    @Override
    public String toString() {
        return "Avatar{" +
                "domain='" + domain + '\'' +
                ", headurl='" + headurl + '\'' +
                '}';
    }
}
