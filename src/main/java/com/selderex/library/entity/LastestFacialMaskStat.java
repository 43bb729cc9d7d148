/*
 * Serializable snapshot of a user's latest facial mask measurement: before and after water and oil
 * levels, their times, a resistance reading and the record's creation time. Unlike FacialDayValue,
 * the getters return each field exactly as stored, with no clamping, no defaults and no
 * seconds-to-milliseconds conversion.
 */
package com.selderex.library.entity;

import java.io.Serializable;

/**
 * 面部最近一次检测对象
 *
 */

public class LastestFacialMaskStat implements Serializable {
    private long userId;

    private double beforeWater;

    private double afterWater;

    private double beforeOil;

    private double afterOil;

    /**
     * The time is read back in whatever unit it was set in; no conversion is applied.
     */
    private long beforeTime;

    /**
     * Held as a long here, while FacialDayValue keeps resistance as an int, so copying from this
     * class to that one needs a narrowing cast.
     */
    private long resistance;

    private long afterTime;

    private long recordCreateTime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public double getAfterOil() {
        return afterOil;
    }

    public void setAfterOil(double afterOil) {
        this.afterOil = afterOil;
    }

    public double getAfterWater() {
        return afterWater;
    }

    public void setAfterWater(double afterWater) {
        this.afterWater = afterWater;
    }

    public double getBeforeOil() {
        return beforeOil;
    }

    public void setBeforeOil(double beforeOil) {
        this.beforeOil = beforeOil;
    }

    public double getBeforeWater() {
        return beforeWater;
    }

    public void setBeforeWater(double beforeWater) {
        this.beforeWater = beforeWater;
    }

    public long getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(long beforeTime) {
        this.beforeTime = beforeTime;
    }

    public long getResistance() {
        return resistance;
    }

    public void setResistance(long resistance) {
        this.resistance = resistance;
    }

    public long getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(long afterTime) {
        this.afterTime = afterTime;
    }

    public long getRecordCreateTime() {
        return recordCreateTime;
    }

    public void setRecordCreateTime(long recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }
}
