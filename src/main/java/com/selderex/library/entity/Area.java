package com.selderex.library.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 地区对象
 * Table area. Provinces have layer 1 and rootCode "0", cities layer 2, counties layer 3; rootCode
 * is the parent's areaCode (read by the raw SQL of AreaDaoImpl).
 */
public class Area implements Serializable {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private String areaCode;    //地区编码

	@DatabaseField
	private String areaName;    //地区名称

	@DatabaseField
	private String rootCode;    //上级地区编码

	@DatabaseField
	private String rootName;    //上级地区名称

	@DatabaseField
	private int childCount;     //下级地区数量

	@DatabaseField
	private int layer;          //层级

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setRootCode(String rootCode) {
		this.rootCode = rootCode;
	}

	public void setRootName(String rootName) {
		this.rootName = rootName;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}
}
