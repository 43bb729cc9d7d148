/*
 * Formats doubles as strings with DecimalFormat, using either a shared pattern of at most two
 * decimals or a pattern compiled per call; 3.14159 gives 3.14.
 */
package com.sellevan.library.util;

import java.text.DecimalFormat;

/***
 * 数值
 *
 */
public class NumberUtil {
    // 最多保留小数点后两位
    private static DecimalFormat df = new DecimalFormat("#.##");

    /**
     * 获得格式化后数字  最多保留两位小数
     * 3 不会转换成3.00
     */
    public static String getNumberFormat(double number) {
        return df.format(number);
    }

    /**
     * 获得格式化后数字
     * #.##  最多保留两位小数  3 不会转换成3.00
     * #.00  保留两位数 不足补0  3 转换成3.00
     */
    public static String getNumberFormat(double number, String pattern) {
        // An invalid pattern makes the constructor throw IllegalArgumentException.
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(number);
    }
}
