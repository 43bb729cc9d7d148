/*
 * Plain data holder for one user's alarm setting, with a getter and setter for each field and no
 * checks or logic of its own; the time is kept as a string, while the weekly repeat and the advise
 * and open flags are kept as ints.
 */
package com.norretia.mohuan.ui.pojo;

public class AlarmSettingPojo {
    private int userId;//用户Id
    private String time;//闹钟时间
    private int day;//周循环
    private int isAdvise;//是否提醒
    private int isOpen;//闹钟是否打开

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIsAdvise(int isAdvise) {
        this.isAdvise = isAdvise;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public int getDay() {
        return day;
    }

    public int getIsAdvise() {
        return isAdvise;
    }

    public int getIsOpen() {
        return isOpen;
    }
}
