package com.selderex.library.cache.dao;

import com.sellevan.library.db.TBaseDAO;
import com.selderex.library.entity.Area;

/**
 * 地区的操作接口
 */
public interface AreaDao extends TBaseDAO<Area> {

	/**
	 * 功能描述：查询完整的地址
	 */
	public String findAreaAllAddress(String areaCode) throws Exception;

	/**
	 * 功能描述：查询上级地区与本地区的名称
	 */
	public String findAreaCityCountry(String areaCode) throws Exception;

}
