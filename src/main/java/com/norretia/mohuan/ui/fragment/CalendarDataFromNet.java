/*
 * Plain holder with setters and getters only: page counters, a string, and a list of ArraysEntity
 * rows, each with before and after oil and water values, a resistance value, a user id and three
 * time values. It has no logic, so any paging or range checks belong to its callers.
 */
package com.norretia.mohuan.ui.fragment;

import java.util.List;

public class CalendarDataFromNet{

    private String pagerWebString;
    /**
     * The three counters stay 0 until they are set.
     */
    private int totalPages;
    private int currentPage;
    private int totalCount;

    /**
     * Null until setArrays is called; the getter returns the same list reference that was stored.
     */
    private List<ArraysEntity> arrays;

    public void setPagerWebString(String pagerWebString) {
        this.pagerWebString = pagerWebString;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setArrays(List<ArraysEntity> arrays) {
        this.arrays = arrays;
    }

    public String getPagerWebString() {
        return pagerWebString;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ArraysEntity> getArrays() {
        return arrays;
    }

    /**
     * One row: oil and water values before and after, resistance, user id, and three time values
     * stored as long.
     */
    public static class ArraysEntity {
        private int userId;
        private double afterOil;
        private double afterWater;
        private double beforeOil;
        private double beforeWater;
        private long beforeTime;
        private int resistance;
        private long afterTime;
        private long recordCreateTime;

        public void setUserId(int userId) {
            this.userId = userId;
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

        /**
         * This setter and the other two time setters take an int, so any time value that comes in
         * through them lies within int range, even though the getters return long.
         */
        public void setBeforeTime(int beforeTime) {
            this.beforeTime = beforeTime;
        }

        public void setResistance(int resistance) {
            this.resistance = resistance;
        }

        public void setAfterTime(int afterTime) {
            this.afterTime = afterTime;
        }

        public void setRecordCreateTime(int recordCreateTime) {
            this.recordCreateTime = recordCreateTime;
        }

        public int getUserId() {
            return userId;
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

        public int getResistance() {
            return resistance;
        }

        public long getAfterTime() {
            return afterTime;
        }

        public long getRecordCreateTime() {
            return recordCreateTime;
        }
    }
}
