/*
 * Base class for the app's DAOs that hands the library superclass the database helper returned by
 * Db.getInstance(context).
 */
package com.selderex.library.cache.dao;

import android.content.Context;

import com.sellevan.library.db.AbstractBaseDAO;
import com.sellevan.library.db.DataHelper;
import com.selderex.library.db.Db;

/**
 * Dao 基类
 */
public abstract class BaseDao<T, ID> extends AbstractBaseDAO<T, ID> {

	public BaseDao(Context context) {
		super(context);
	}

	@Override
	protected DataHelper getDataHelper(Context context) {
		return Db.getInstance(context);
	}
}
