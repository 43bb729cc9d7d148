/*
 * Wraps one OrmLiteDataHelper per instance and configures it from overridable name, version and
 * entity-class hooks before creating it. getDao hands out Daos from it, and close releases it
 * until the next getDao rebuilds it.
 */
package com.sellevan.library.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public abstract class DataHelper {

	private Context context = null;
	private OrmLiteDataHelper helper = null;

	protected DataHelper(Context context) {
		this.context = context;
		// Runs the overridable hooks during construction, before subclass fields are set.
		initData();
	}

	@SuppressWarnings("rawtypes")
	public  Dao getDao(Class clazz) throws SQLException {
		if (helper == null) {
			// Reached only after close() has cleared helper: a new helper is built as in the constructor.
			initData();
		}
		return helper.getDao(clazz);
	}

	public void close() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	private void initData() {
		String databaseName = getDatabaseName();
		int databaseVersion = getDatabaseVersion();
		// The name and version go into static fields that OrmLiteDataHelper's constructor reads,
		// so all instances share them. A null or blank name, or a version of 0 or below, leaves
		// the previous value, which starts as sellevan.db and 1.
		if (databaseName != null && databaseName.trim().length() > 0) {
			OrmLiteDataHelper._DATABASE_NAME = databaseName;
		}
		if (databaseVersion > 0) {
			OrmLiteDataHelper._DATABASE_VERSION = databaseVersion;
		}
		if (helper == null) {
			helper = new OrmLiteDataHelper(context, getClassBeans());
		}
	}

	protected String getDatabaseName() {
		return null;
	}

	protected int getDatabaseVersion() {
		return 1;
	}

	public abstract List<Class<?>> getClassBeans();

}
