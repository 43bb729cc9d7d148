/*
 * Serializable province with its city list that can be turned into flat Area rows. getAreaProvince
 * yields the layer-1 row for the province itself, and getAreaCityList yields one layer-2 row per
 * city, each rooted at this province.
 */
package com.selderex.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省信息Bean
 * 
 * 
 */
public class Province implements Serializable {

	/**
	 * 省编码
	 */
	private String code;

	/**
	 * 省名
	 */
	private String name;

	/**
	 * 城市列表
	 */
	private List<ProvinceCity> citys;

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

	public List<ProvinceCity> getCitys() {
		return citys;
	}

	public void setCitys(List<ProvinceCity> citys) {
		this.citys = citys;
	}
	
	public List<Area> getAreaCityList(){
		List<Area> list = new ArrayList<>();
		if(citys != null){
			for (ProvinceCity p:citys){ 
				Area area = new Area();
				area.setRootCode(this.code);
				area.setRootName(this.name);
				area.setAreaCode(p.getCode());
				area.setAreaName(p.getName());
				// childCount is the city's county count, or 0 when its county list is null.
				area.setChildCount(p.getCountys()==null?0:p.getCountys().size());
				area.setLayer(2);
				list.add(area);
			}
		}
		return list;
	}
	
	public Area getAreaProvince(){
		Area area = new Area();
		// A province row has no parent area, so its root code is set to "0".
		area.setRootCode("0");
		area.setRootName("");
		area.setAreaCode(this.code);
		area.setAreaName(this.name);
		area.setChildCount(this.citys==null?0:this.citys.size());
		area.setLayer(1);
		return area;
	}
	
	
}
