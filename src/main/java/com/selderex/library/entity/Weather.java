/*
 * Carries one weather snapshot: raw humidity, temperature and PM2.5 numbers, a tips string, an
 * image code and a separate level code for each reading. The three StringTips methods turn a level
 * code into a Chinese label through a switch on the matching LEVEL constants. getImgStringRes
 * normalizes the image code to at least two digits. Levels are never derived from the raw readings
 * here, so callers must set both the reading and its level through the setters.
 */
package com.selderex.library.entity;

import java.io.Serializable;

/**
 * Description: 天气状况包括温度、湿度和PM2.5指数的基础信息
 */
public class Weather implements Serializable {

    private String  tips; // 提示信息

    private int humidity; // 湿度
    private int temperature; // 温度
    private int pm25;   //PM2.5指数

    /**
     * Level fields are independent of humidity, temperature and pm25; a level left at its default
     * 0 matches no case, and its label is empty.
     */
    private int humidityLevel; // 湿度对应的等级
    private int temperatureLevel; // 温度对应的等级
    private int pm25Level; // PM2.5指数对应的等级

    private String img;  //天气图片

//-----------------------------------------------------------------------------------------------------------------------

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public void setHumidityLevel(int humidityLevel) {
        this.humidityLevel = humidityLevel;
    }

    public void setTemperatureLevel(int temperatureLevel) {
        this.temperatureLevel = temperatureLevel;
    }

    public void setPm25Level(int pm25Level) {
        this.pm25Level = pm25Level;
    }

    public void setImg(String img) {
        this.img = img;
    }
//----------------------------------------------------------------------------------------------------------------

    public String getTips() {
        return tips;
    }

    public int getHumidity() {
        return humidity;
    }

    /**
     * Maps humidityLevel 1 to 5 onto labels running from dry to humid, with 3 as the most
     * comfortable; any other value returns "".
     */
    public String getHumidityStringTips() {

        String result = "";
        switch (getHumidityLevel()) {
            case HUMIDITY_LEVEL_1:
                result = "干燥";
                break;
            case HUMIDITY_LEVEL_2:
                result = "较干燥";
                break;
            case HUMIDITY_LEVEL_3:
                result = "最适宜";
                break;
            case HUMIDITY_LEVEL_4:
                result = "较湿润";
                break;
            case HUMIDITY_LEVEL_5:
                result = "湿润";
                break;
        }

        return result;
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Same pattern over temperatureLevel 1 to 7, from severe cold at 1, through the most
     * comfortable at 6, to high heat at 7; out-of-range levels give "".
     */
    public String getTemperatureStringTips() {

        String result = "";
        switch (getTemperatureLevel()) {
            case TEMPERATURE_LEVEL_1:
                result = "超低温，冻害";
                break;
            case TEMPERATURE_LEVEL_2:
                result = "冰冻";
                break;
            case TEMPERATURE_LEVEL_3:
                result = "低温";
                break;
            case TEMPERATURE_LEVEL_4:
                result = "较低温";
                break;
            case TEMPERATURE_LEVEL_5:
                result = "较舒适";
                break;
            case TEMPERATURE_LEVEL_6:
                result = "最适宜";
                break;
            case TEMPERATURE_LEVEL_7:
                result = "高温";
                break;
        }

        return result;
    }

    public int getPm25() {
        return pm25;
    }

    /**
     * Maps pm25Level 1 to 6 onto air-quality grades running from excellent to severe pollution;
     * other values give "".
     */
    public String getPmStringTips() {

        String result = "";
        switch (getPm25Level()) {
            case PM25_LEVEL_1:
                result = "优";
                break;
            case PM25_LEVEL_2:
                result = "良";
                break;
            case PM25_LEVEL_3:
                result = "轻度污染";
                break;
            case PM25_LEVEL_4:
                result = "中度污染";
                break;
            case PM25_LEVEL_5:
                result = "重度污染";
                break;
            case PM25_LEVEL_6:
                result = "严重污染";
                break;
        }

        return result;
    }

    //---------------------------------------------------------------------------------------------------------------
    public static final int HUMIDITY_LEVEL_1 = 1;
    public static final int HUMIDITY_LEVEL_2 = 2;
    public static final int HUMIDITY_LEVEL_3 = 3;
    public static final int HUMIDITY_LEVEL_4 = 4;
    public static final int HUMIDITY_LEVEL_5 = 5;

    public static final int TEMPERATURE_LEVEL_1 = 1;
    public static final int TEMPERATURE_LEVEL_2 = 2;
    public static final int TEMPERATURE_LEVEL_3 = 3;
    public static final int TEMPERATURE_LEVEL_4 = 4;
    public static final int TEMPERATURE_LEVEL_5 = 5;
    public static final int TEMPERATURE_LEVEL_6 = 6;
    public static final int TEMPERATURE_LEVEL_7 = 7;

    public static final int PM25_LEVEL_1 = 1;
    public static final int PM25_LEVEL_2 = 2;
    public static final int PM25_LEVEL_3 = 3;
    public static final int PM25_LEVEL_4 = 4;
    public static final int PM25_LEVEL_5 = 5;
    public static final int PM25_LEVEL_6 = 6;

    public int getHumidityLevel() {
        return humidityLevel;
    }

    public int getTemperatureLevel() {
        return temperatureLevel;
    }


    public int getPm25Level() {
        return pm25Level;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns the image code as a digit string of at least two characters: "7" becomes "07", "007"
     * parses to 7 and also becomes "07", "12" stays "12", and null or non-digit input such as "a1"
     * falls back to "00".
     */
    public String getImgStringRes() {

        String tempImg = "";

        // matches requires the whole string to be digits, so negatives and empty strings take the
        // "00" branch; a digit run too long for a long makes Long.parseLong throw
        // NumberFormatException.
        if (getImg() != null && getImg().matches("\\d+")) {
            long imgNum = Long.parseLong(getImg());
            // The >= 0 test always holds after the digit-only check, so only values 0 to 9 get the
            // leading zero.
            if (imgNum < 10 && imgNum >= 0) {
                tempImg = "0" + imgNum;
            } else {
                tempImg = "" + imgNum;
            }
        } else {
            tempImg = "00";
        }
        return tempImg;
    }

}
