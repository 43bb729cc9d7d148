/*
 * ORMLite-persisted record of one measurement session: user, device, and water and oil readings
 * before and after, with their times. getCurrentWater and getCurrentOil estimate a reading at a
 * given second along a cube-root curve. The curve holds the before-value for the first 60 seconds
 * and reaches the after-value at 720 seconds, using step and rate values that init derives lazily
 * and caches. Set the readings before the first curve call, because the setters do not refresh
 * that cache.
 */
package com.selderex.library.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 面部一次数据对象
 *
 */
public class FacialEverytimeValue implements Serializable {

    @DatabaseField(generatedId = true)
    private long id = 1L;
    @DatabaseField
    private long userId;
    @DatabaseField
    private String deviceName;
    @DatabaseField
    private double beforeWater;
    @DatabaseField
    private double afterWater;
    @DatabaseField
    private double beforeOil;
    @DatabaseField
    private double afterOil;
    @DatabaseField
    private long beforeTime;

    @DatabaseField
    private long afterTime;

    /**
     * T0 is the opening hold in seconds; the curve's midpoint falls at T0 + halfMaskSecond = 390
     * s.
     */
    private final static int T0 = 60;
    private final static int halfMaskSecond = 330;
    private final static double powRate = 1.0d / 3;
    /**
     * 330^(1/3) is about 6.91, so 330 s either side of the midpoint the cube-root term equals
     * exactly half the before/after difference.
     */
    private static final double rateConstant = Math.pow(halfMaskSecond, powRate);

    /**
     * Derived by init and not annotated, so ORMLite does not store them; a loaded record
     * recomputes them on first use.
     */
    private double waterRate;
    private double oilRate;
    private double waterStep;
    private double oilStep;

    /**
     * afterWater minus beforeWater, so 0.3 to 0.5 gives 0.2; returns 0 when there is no before
     * reading.
     */
    public double getIncreaseRate() {
        double SWRate = 0d;
        if (beforeWater != 0) {
            SWRate = afterWater - beforeWater;
        }
        return SWRate;
    }


    public double getCurrentWater(int finishedSecond) {
        double SW = 0d;
        if (beforeWater == 0)
            return SW;
        if (waterStep == 0) {
            init();
        }

        if (finishedSecond <= T0) {
            SW = beforeWater;
        } else {
            double sw1 = 0;
            // Water 0.3 to 0.5 gives step 0.4 and rate about 0.01447. Second 61 gives tt −329 and
            // about 0.30, second 390 gives 0.4, and second 720 gives 0.5; past 720 s the term
            // keeps growing beyond the after-value.
            double tt = finishedSecond - T0 - halfMaskSecond;
            if (tt < 0) {
                sw1 = -(Math.pow(Math.abs(tt), powRate) * waterRate);
            } else {
                sw1 = Math.pow(tt, powRate) * waterRate;
            }
            SW = (sw1 + waterStep);
        }
        return SW;
    }

    public double getCurrentOil(int finishedSecond) {
        double SO = 0d;
        if (beforeOil == 0)
            return SO;
        if (oilRate == 0) {
            init();
        }

        if (finishedSecond <= T0) {
            SO = beforeOil;
        } else {
            double so1 = 0;
            // The sign of tt is reversed here and oilRate is built as before minus after, so oil
            // moves from beforeOil to afterOil whether it rises or falls.
            double tt = T0 + halfMaskSecond - finishedSecond;
            if (tt < 0) {
                so1 = -(Math.pow(Math.abs(tt), powRate) * oilRate);
            } else {
                so1 = Math.pow(tt, powRate) * oilRate;
            }
            SO = (so1 + oilStep);
        }
        return SO;
    }

    private void init() {
        waterStep = (beforeWater + afterWater) / 2;
        waterRate = (afterWater - beforeWater) * 0.5 / rateConstant;
        oilStep = (beforeOil + afterOil) / 2;
        oilRate = (beforeOil - afterOil) * 0.5 / rateConstant;
    }

    public long getUserId() {
        return userId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getAfterOil() {
        return afterOil;
    }

    public double getAfterWater() {
        return afterWater;
    }

    public double getBeforeOil() {
        return beforeOil;
    }

    public double getBeforeWater() {
        return beforeWater;
    }

    public long getBeforeTime() {
        return beforeTime;
    }

    public long getAfterTime() {
        return afterTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setAfterOil(double afterOil) {
        this.afterOil = afterOil;
    }

    public void setAfterWater(double afterWater) {
        this.afterWater = afterWater;
    }

    public void setBeforeOil(double beforeOil) {
        this.beforeOil = beforeOil;
    }

    public void setBeforeWater(double beforeWater) {
        this.beforeWater = beforeWater;
    }

    public void setBeforeTime(long beforeTime) {
        this.beforeTime = beforeTime;
    }

    public void setAfterTime(long afterTime) {
        this.afterTime = afterTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
