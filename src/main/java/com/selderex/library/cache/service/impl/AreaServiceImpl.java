/*
 * Area service that gives its base class an AreaDaoImpl as its DAO. It passes both address lookups
 * for an area code straight to that DAO and lets the DAO's exceptions reach the caller.
 */
package com.selderex.library.cache.service.impl;

import android.content.Context;

import com.sellevan.library.db.TBaseDAO;
import com.selderex.library.cache.dao.AreaDao;
import com.selderex.library.cache.dao.impl.AreaDaoImpl;
import com.selderex.library.cache.service.AreaService;
import com.selderex.library.cache.service.BaseService;
import com.selderex.library.entity.Area;

public class AreaServiceImpl extends BaseService<Area> implements AreaService {

	private AreaDao areaDao;

	public AreaServiceImpl(Context context) {
		super(context);
		areaDao = new AreaDaoImpl(context);
	}

	@Override
	protected TBaseDAO<Area> getDAO(Context context) {
		// Created here if still null, since super(context) runs before the constructor assigns
		// areaDao.
		if(null==areaDao){
			areaDao = new AreaDaoImpl(context);
		}
		return areaDao;
	}

	@Override
	public String findAreaAllAddress(String areaCode) throws Exception {
		return areaDao.findAreaAllAddress(areaCode);
	}

	@Override
	public String findAreaCityCountry(String areaCode) throws Exception {
		return areaDao.findAreaCityCountry(areaCode);
	}

}
