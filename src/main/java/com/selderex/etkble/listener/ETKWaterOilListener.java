/*
 * Callback interface that receives two double readings, awo and t2.
 */
package com.selderex.etkble.listener;

public interface ETKWaterOilListener {
	void etkValue(double awo, double t2);
}
