package com.selderex.etkble.config;

/**
 * 波形的定义
 */
public class CEtkWaveCode {

		/** 蓝牙面罩的波段模式(推拿) */
		public static final int WAVE_MASSAGE = 1;
		/** 蓝牙面罩的波段模式(针灸) */
		public static final int WAVE_ACUPUNCTURE = 2;
		/** 蓝牙面罩的波段模式(推拿+针灸) */
		public static final int WAVE_COMBINATION = 3;

}
