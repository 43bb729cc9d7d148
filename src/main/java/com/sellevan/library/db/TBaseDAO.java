/*
 * Persistence operations for one entity type, implemented by AbstractBaseDAO over ORMLite; every
 * method may throw.
 */
package com.sellevan.library.db;

import java.util.List;

public interface TBaseDAO<T> {
	void save(T entity) throws Exception;

	void update(T entity) throws Exception;

	void delete(T entity) throws Exception;

	void deleteAll() throws Exception;

	List<T> findAll() throws Exception;

	void save(List<T> entitys) throws Exception;
}
