/*
 * Holds one skincare article as read from a list reply: its number, title, picture URL and article
 * URL, each read and written through plain accessors. It implements Serializable, so an instance
 * can be written whole with Java serialization, for example as an Intent extra.
 */
package com.norretia.mohuan.ui.pojo;

import java.io.Serializable;

/**
 * 护肤文章 (one item of /skincare/list)
 */
public class SkincarePojo implements Serializable {

    private long id;        //文章编号, lastId of the next page
    private String name;    //标题
    private String img;     //图片url
    private String link;    //文章url

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
