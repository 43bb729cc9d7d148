/*
 * SQLite open helper that creates every registered entity table on first open. On a version
 * increase it drops and recreates those tables, so existing rows are lost on upgrade.
 */
package com.sellevan.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class OrmLiteDataHelper extends OrmLiteSqliteOpenHelper {

	public static String _DATABASE_NAME = "sellevan.db";
	public static int _DATABASE_VERSION = 1;

	private TSQLiteBean tsb = new TSQLiteBean();

	public OrmLiteDataHelper(Context context, List<Class<?>> listBean) {
		// Name and version are read from the static fields at construction, so DataHelper must set
		// them before creating this object.
		super(context, _DATABASE_NAME, null, _DATABASE_VERSION);
		tsb.setListBean(listBean);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.d("SQLiteDataHelper", "onCreate Database Table");
			tsb.onCreate(connectionSource);
		} catch (SQLException e) {
			// Rethrown, so the database is not marked created and the next open tries again.
			Log.e("SQLiteDataHelper", "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.d("SQLiteDataHelper", "onUpgrade Database Table");
			tsb.onUpgrade(connectionSource);
			// If a drop fails, the SQLException is caught and logged and onCreate is skipped; a
			// failure inside onCreate itself escapes as a RuntimeException.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e("SQLiteDataHelper", "Can't drop databases", e);
		}
	}

	@Override
	public void close() {
		super.close();
	}
}
