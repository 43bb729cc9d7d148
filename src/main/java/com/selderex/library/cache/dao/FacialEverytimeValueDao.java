/*
 * Declares lookups and deletes for FacialEverytimeValue records, matched by id, user, device name
 * and afterTime. Every method may throw, and the implementing DAO builds each query.
 */
package com.selderex.library.cache.dao;

import com.sellevan.library.db.TBaseDAO;
import com.selderex.library.entity.FacialEverytimeValue;

import java.util.List;

/**
 * 每次面部数据的操作
 */
public interface FacialEverytimeValueDao extends TBaseDAO<FacialEverytimeValue> {

	FacialEverytimeValue selectFacialEverytimeValue(long id) throws Exception;

	FacialEverytimeValue selectUnfinishedFacialEverytimeValue(long userId, String deviceName, long afterTime)
			throws Exception;

	/**
	 * Returns at most limit records whose afterTime is below the given time.
	 */
	List<FacialEverytimeValue> selectFinishedFacialEverytimeValues(long afterTime, long limit) throws Exception;

	int deleteFacialEverytimeValue(FacialEverytimeValue value) throws Exception;

	int deleteUnfinishedFacialEverytimeValue(long userId, long afterTime, long exceptId) throws Exception;
}
