/*
 * Serializable holder for a county's code and name, read and written through plain getters and
 * setters with no checks.
 */
package com.selderex.library.entity;

import java.io.Serializable;

/**
 * 县信息Bean
 */
public class ProvinceCityCounty implements Serializable {

	/**
	 * 县编码
	 */
	private String code;

	/**
	 * 县名称
	 */
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
