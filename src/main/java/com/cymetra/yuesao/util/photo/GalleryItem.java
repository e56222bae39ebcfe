/*
 * Holds one gallery photo's file path and a kind code.
 */
package com.cymetra.yuesao.util.photo;

/**
 * 相册中的一张图片. Type 0 is a plain local photo, the only kind GalleryAdapter shows.
 */
public class GalleryItem {

    private String filePath;
    /**
     * No setter exists, so the type stays 0 on every instance.
     */
    private int type = 0;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }
}
