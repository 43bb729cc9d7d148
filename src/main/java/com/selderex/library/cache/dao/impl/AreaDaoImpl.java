/*
 * Area DAO that answers name lookups with raw SQL self-joins on the area table, following rootCode
 * to the parent row's areaCode. Each method opens the database if needed and binds the code as a
 * query parameter. It then joins every non-null name from every returned row in column order,
 * highest level first.
 */
package com.selderex.library.cache.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.selderex.library.cache.dao.AreaDao;
import com.selderex.library.cache.dao.BaseDao;
import com.selderex.library.entity.Area;

import java.util.List;

/**
 * 地区的Dao
 * 
 */
public class AreaDaoImpl extends BaseDao<Area, Long> implements AreaDao {

	public AreaDaoImpl(Context context) {
		super(context);
	}

	@Override
	protected Class<Area> getEntityClass() {
		return Area.class;
	}

	/**
	 * 查询完整的地址（三级地区名称拼接）
	 */
	@Override
	public String findAreaAllAddress(String areaCode) throws Exception {
		isOpenDatabase(this.context);
		// The left joins keep the row when a parent is missing. For a code whose parent has no
		// parent, c.areaName is null, so only two names are joined.
		String sql = "select c.areaName, b.areaName, a.areaName from area a left join area b on(a.rootCode=b.areaCode) left join area c on(b.rootCode=c.areaCode) where a.areaCode=?";

		GenericRawResults<String[]> rawResults = dao.queryRaw(sql, areaCode);
		List<String[]> results = rawResults.getResults();
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < results.size(); k++) {
			for (int n = 0; n < results.get(k).length; n++) {
				String str = results.get(k)[n];
				if (str != null) {
					sb.append(str).append("");
				}
			}
		}
		// An unknown code returns no rows, so the method returns an empty string, not null.
		return sb.toString();
	}

	/**
	 * 查询上级地区与本地区的名称（两级地区名称拼接）
	 */
	@Override
	public String findAreaCityCountry(String areaCode) throws Exception {
		isOpenDatabase(this.context);
		String sql = "select b.areaName, a.areaName from area a left join area b on(a.rootCode=b.areaCode)  where a.areaCode=?";

		GenericRawResults<String[]> rawResults = dao.queryRaw(sql, areaCode);
		List<String[]> results = rawResults.getResults();
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < results.size(); k++) {
			for (int n = 0; n < results.get(k).length; n++) {
				String str = results.get(k)[n];
				if (str != null) {
					sb.append(str).append("");
				}
			}
		}
		return sb.toString();
	}

}
