package com.selderex.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceCity implements Serializable {

	/**
	 * 市编码
	 */
	private String code;

	/**
	 * 市名称
	 */
	private String name;

	/**
	 * 县列表
	 */
	private List<ProvinceCityCounty> countys;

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

	public List<ProvinceCityCounty> getCountys() {
		return countys;
	}

	public void setCountys(List<ProvinceCityCounty> countys) {
		this.countys = countys;
	}
	
	/**
	 * One layer-3 Area per county, rooted at this city. A county has no lower areas, so each
	 * entry's childCount is 0.
	 */
	public List<Area> getAreaCountyList(){
		List<Area> list = new ArrayList<>();
		if(countys != null){
			for (ProvinceCityCounty p:countys){ 
				Area area = new Area();
				area.setRootCode(this.code);
				area.setRootName(this.name);
				area.setAreaCode(p.getCode());
				area.setAreaName(p.getName());
				area.setChildCount(0);
				area.setLayer(3);
				list.add(area);
			}
		}
		return list;
	}
	
	
}
