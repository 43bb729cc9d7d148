/*
 * Serializable data holder for three int values, allPercent, useCount and upPercent, reached only
 * through getters and setters; no validation or range check is applied, and each reads 0 until
 * set.
 */
package com.selderex.library.entity;

import java.io.Serializable;

public class ShareEntity implements Serializable{

    private int allPercent;
    private int useCount;
    private int upPercent;


    public int getAllPercent() {
        return allPercent;
    }

    public void setAllPercent(int allPercent) {
        this.allPercent = allPercent;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public int getUpPercent() {
        return upPercent;
    }

    public void setUpPercent(int upPercent) {
        this.upPercent = upPercent;
    }
}
