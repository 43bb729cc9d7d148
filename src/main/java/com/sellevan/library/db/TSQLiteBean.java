/*
 * Keeps the list of entity classes that OrmLiteDataHelper creates tables for and drops on upgrade,
 * processed in list order.
 */
package com.sellevan.library.db;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TSQLiteBean {
	private List<Class<?>> listBean = new ArrayList<Class<?>>();

	public void addTBean(Class<?> clz) {
		if (listBean == null) {
			listBean = new ArrayList<Class<?>>();
		}
		listBean.add(clz);
	}

	public void onCreate(ConnectionSource connectionSource) throws SQLException {
		Iterator<Class<?>> iter = listBean.iterator();
		while (iter.hasNext()) {
			TableUtils.createTable(connectionSource, iter.next());
		}
	}

	public void onUpgrade(ConnectionSource connectionSource) throws SQLException {
		Iterator<Class<?>> iter = listBean.iterator();
		while (iter.hasNext()) {
			// The true argument makes ORMLite ignore errors, such as a table that does not exist
			// yet.
			TableUtils.dropTable(connectionSource, iter.next(), true);
		}
	}

	/**
	 * Appends rather than replaces and keeps any duplicates; a null or empty argument leaves the
	 * list unchanged.
	 */
	public void setListBean(List<Class<?>> _listBean) {
		if (listBean == null) {
			listBean = new ArrayList<Class<?>>();
		}
		if (_listBean != null && _listBean.size() > 0) {
			listBean.addAll(_listBean);
		}
	}
}
