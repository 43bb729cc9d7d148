/*
 * Callback with one no-argument onClick, reporting a single click.
 */
package com.norretia.mohuan.ui.main.viewmodel;

public interface OnWeatherClickListener {
	public void onClick();
}
