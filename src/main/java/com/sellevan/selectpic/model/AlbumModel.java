/*
 * One album, with the name it was grouped under, its picture count and the newest picture's path.
 */
package com.sellevan.selectpic.model;

/**
 * 相册：名称、图片数量、最新一张图片的路径（封面）。
 */
public class AlbumModel {

    private String name;
    private int count;
    /**
     * File path of the newest picture, used as the cover.
     */
    private String recent;

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }
}
