/*
 * Service-level mirror of TBaseDAO's operations, implemented by AbstractBaseService, which
 * delegates each call to a DAO.
 */
package com.sellevan.library.db;

import java.util.List;

public interface TBaseService<T> {
	void save(T entity) throws Exception;

	void update(T entity) throws Exception;

	void delete(T entity) throws Exception;

	void deleteAll() throws Exception;

	List<T> findAll() throws Exception;

	void save(List<T> entitys) throws Exception;
}
