/*
 * Serializable one-day summary of facial water and oil readings before and after treatment. The
 * getters clamp water to 0.15–0.75 and oil to 0.15–0.55. A zero after-value is filled in once from
 * the before-value, with a random part for water, and written back to the field so later calls
 * agree. Times stored in seconds are returned in milliseconds, falling back to recordCreateTime
 * when unset.
 */
package com.selderex.library.entity;

import java.io.Serializable;
import java.util.Random;

/**
 * 面部一天数据统计对象
 *
 */

public class FacialDayValue implements Serializable {

    private double beforeWater;

    private double afterWater;

    private double beforeOil;

    private double afterOil;

    private long beforeTime;

    private int resistance;

    private long afterTime;

    private long recordCreateTime;

    private long userId;

    private final double _min_water_value_number = 0.15;
    private final double _max_water_value_number = 0.75;
    private final double _min_oil_value_number = 0.15;
    private final double _max_oil_value_number = 0.55;

    private Random random = new Random();

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public double getAfterOil() {
        // An unset after-oil becomes 0.8 minus the clamped after-water, so water 0.53 gives 0.27.
        // Water clamped at 0.75 gives 0.05, which is then raised to 0.15.
        if (afterOil == 0) {
            afterOil = (0.8 - getAfterWater());
        }
        if (afterOil > _max_oil_value_number) {
            return _max_oil_value_number;
        } else if (afterOil < _min_oil_value_number) {
            return _min_oil_value_number;
        }
        return afterOil;
    }

    public void setAfterOil(double afterOil) {
        this.afterOil = afterOil;
    }

    public double getAfterWater() {
        // An unset after-water is beforeWater plus 0.10 to 0.19, because nextInt(10) yields 0–9
        // hundredths; 0.40 with a draw of 3 gives 0.53. The base is the raw field, not the clamped
        // getter.
        if (afterWater == 0) {
            afterWater = beforeWater + (0.1 + random.nextInt(10) / 100.0);
        }
        if (afterWater > _max_water_value_number) {
            return _max_water_value_number;
        } else if (afterWater < _min_water_value_number) {
            return _min_water_value_number;
        }
        return afterWater;
    }

    public void setAfterWater(double afterWater) {
        this.afterWater = afterWater;
    }

    public double getBeforeOil() {
        if (beforeOil > _max_oil_value_number) {
            return _max_oil_value_number;
        } else if (beforeOil < _min_oil_value_number) {
            return _min_oil_value_number;
        }
        return beforeOil;
    }

    public void setBeforeOil(double beforeOil) {
        this.beforeOil = beforeOil;
    }

    public double getBeforeWater() {
        if (beforeWater > _max_water_value_number) {
            return _max_water_value_number;
        } else if (beforeWater < _min_water_value_number) {
            return _min_water_value_number;
        }
        return beforeWater;
    }

    public void setBeforeWater(double beforeWater) {
        this.beforeWater = beforeWater;
    }

    /**
     * An unset before time takes recordCreateTime. Values above 0 are treated as seconds and
     * multiplied by 1000, so 1200 becomes 1200000, while 0 or a negative value passes through
     * unchanged.
     */
    public long getBeforeTime() {
        if (beforeTime == 0) {
            beforeTime = recordCreateTime;
        }
        // 秒转毫秒
        return beforeTime > 0 ? beforeTime * 1000 : beforeTime;
    }

    public void setBeforeTime(long beforeTime) {
        this.beforeTime = beforeTime;
    }

    public int getResistance() {
        return resistance;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public long getAfterTime() {
        if (afterTime == 0) {
            afterTime = recordCreateTime;
        }
        return afterTime > 0 ? afterTime * 1000 : afterTime;
    }

    public void setAfterTime(long afterTime) {
        this.afterTime = afterTime;
    }

    public long getRecordCreateTime() {
        return recordCreateTime > 0 ? recordCreateTime * 1000 : recordCreateTime;
    }

    public void setRecordCreateTime(long recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }
}
