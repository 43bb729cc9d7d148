/*
 * Generic ORMLite-backed CRUD base. Subclasses supply the DataHelper and the entity class. Each
 * operation first makes sure the helper and Dao are in place, then delegates to the Dao.
 */
package com.sellevan.library.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractBaseDAO<T, ID> implements TBaseDAO<T> {

	protected DataHelper dataHelper;
	protected Dao<T, ID> dao;
	protected Context context;

	public AbstractBaseDAO(Context context) {
		this.context = context;
		// This calls the abstract getDataHelper and getEntityClass during construction, so
		// overrides cannot rely on the subclass's own fields, which are not yet set.
		isOpenDatabase(context);
	}

	@Override
	public void save(T entity) throws Exception {
		isOpenDatabase(context);
		// Inserts or updates by id, unlike the list save, which only inserts.
		dao.createOrUpdate(entity);
	}

	@Override
	public void save(final List<T> entitys) throws Exception {
		isOpenDatabase(context);
		// All creates run as one ORMLite batch; an empty list does nothing.
		dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (T t : entitys) {
					dao.create(t);
				}
				return null;
			}
		});
	}

	@Override
	public void update(T entity) throws Exception {
		isOpenDatabase(context);
		dao.update(entity);
	}

	@Override
	public void delete(T entity) throws Exception {
		isOpenDatabase(context);
		dao.delete(entity);
	}

	@Override
	public void deleteAll() throws Exception {
		isOpenDatabase(context);
		dao.deleteBuilder().delete();
	}

	@Override
	public List<T> findAll() throws Exception {
		isOpenDatabase(context);
		return dao.queryBuilder().query();
	}

	protected void isOpenDatabase(Context context) {
		if (dataHelper == null) {
			dataHelper = getDataHelper(context);
		}
		if (dao == null) {
			try {
				dao = dataHelper.getDao(getEntityClass());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract DataHelper getDataHelper(Context context);

	protected abstract Class<T> getEntityClass();

}
