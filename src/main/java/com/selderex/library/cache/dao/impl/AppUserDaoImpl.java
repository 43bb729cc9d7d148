/*
 * Binds the generic DAO base to the AppUser entity. It adds no queries of its own, so any
 * operations come from the base classes.
 */
package com.selderex.library.cache.dao.impl;

import android.content.Context;

import com.selderex.library.cache.dao.AppUserDao;
import com.selderex.library.cache.dao.BaseDao;
import com.selderex.library.entity.AppUser;

/**
 * 用户
 * 
 */
public class AppUserDaoImpl extends BaseDao<AppUser, Long> implements AppUserDao {

	public AppUserDaoImpl(Context context) {
		super(context);
	}

	@Override
	protected Class<AppUser> getEntityClass() {
		return AppUser.class;
	}

}
