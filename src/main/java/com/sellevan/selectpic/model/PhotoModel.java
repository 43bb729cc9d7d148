/*
 * One local picture, known only by its file path.
 */
package com.sellevan.selectpic.model;

/**
 * 一张本地图片：文件绝对路径。
 */
public class PhotoModel {

    private String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
