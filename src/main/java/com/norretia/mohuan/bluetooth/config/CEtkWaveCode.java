/*
 * Three integer wave-type codes, numbered 1 to 3, held as static constants.
 */
package com.norretia.mohuan.bluetooth.config;

public class CEtkWaveCode {
    /* Wave type */
    /** 按摩波形*/
    public static final int WAVE_MASSAGE = 0x01;
    /** 针灸波形*/
    public static final int WAVE_ACUPUNCTURE = 0x02;
    /** 组合波形*/
    public static final int WAVE_COMBINATION = 0x03;
}
