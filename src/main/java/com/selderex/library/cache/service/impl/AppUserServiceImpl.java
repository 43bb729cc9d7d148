/*
 * Service for cached app users: it hands its base class an AppUserDaoImpl as the DAO, and reports
 * the logged-in user as the last row that DAO's findAll returns.
 */
package com.selderex.library.cache.service.impl;

import android.content.Context;

import com.sellevan.library.db.TBaseDAO;
import com.selderex.library.cache.dao.AppUserDao;
import com.selderex.library.cache.dao.impl.AppUserDaoImpl;
import com.selderex.library.cache.service.AppUserService;
import com.selderex.library.cache.service.BaseService;
import com.selderex.library.entity.AppUser;

import java.util.List;

public class AppUserServiceImpl extends BaseService<AppUser> implements AppUserService{

	private AppUserDao dao;

	public AppUserServiceImpl(Context context) {
		super(context);
		dao = new AppUserDaoImpl(context);
	}

	@Override
	protected TBaseDAO getDAO(Context context) {
		// super(context) runs before the constructor assigns dao, so a call made during base
		// construction would find the field null and gets a new DAO here.
		if(dao==null){
			dao = new AppUserDaoImpl(context);
		}
		return dao;
	}

	@Override
	public AppUser findLoginAppUser() {
		try {
			List<AppUser> list = this.getDAO(this.context).findAll();
			if(null!=list&&list.size()>0){
				// The last element wins: with three stored users, the one at index 2 is returned.
				// A null or empty list, or any exception, gives null.
				return list.get(list.size()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
