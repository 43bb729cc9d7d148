package com.norretia.mohuan.ui.pojo;

/**
 * One skincare article of /skincare/list: id, title, picture url, article url.
 */
public class SkincarePojo {
    private long id;
    private String name;
    private String img;
    private String link;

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
