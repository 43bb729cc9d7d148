/*
 * Service base that forwards every CRUD call to the DAO returned by the subclass's getDAO, which
 * is asked again on each call with the stored context.
 */
package com.sellevan.library.db;

import android.content.Context;

import java.util.List;

public abstract class AbstractBaseService<T> implements TBaseService<T> {

	protected Context context;

	public AbstractBaseService(Context context) {
		this.context = context;
	}

	@Override
	public void save(T entity) throws Exception {
		getDAO(context).save(entity);
	}

	@Override
	public void save(List<T> entitys) throws Exception {
		getDAO(context).save(entitys);
	}

	@Override
	public void update(T entity) throws Exception {
		getDAO(context).update(entity);
	}

	@Override
	public void delete(T entity) throws Exception {
		getDAO(context).delete(entity);
	}

	@Override
	public void deleteAll() throws Exception {
		getDAO(context).deleteAll();
	}

	@Override
	public List<T> findAll() throws Exception {
		return getDAO(context).findAll();
	}

	/**
	 * Whether a new DAO or a cached one is returned is left to the subclass.
	 */
	protected abstract TBaseDAO<T> getDAO(Context context);

}
