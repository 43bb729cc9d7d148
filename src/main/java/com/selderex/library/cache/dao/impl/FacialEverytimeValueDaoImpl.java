/*
 * Builds ORMLite queries and deletes for FacialEverytimeValue records from the inherited dao.
 * Records are filtered by userId, deviceName and afterTime. Rows with afterTime above a given time
 * are selected or deleted as one group, and rows below it are listed as another.
 */
package com.selderex.library.cache.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.selderex.library.cache.dao.BaseDao;
import com.selderex.library.cache.dao.FacialEverytimeValueDao;
import com.selderex.library.entity.FacialEverytimeValue;

import java.util.List;

/**
 * 面罩数据的实现
 */
public class FacialEverytimeValueDaoImpl extends BaseDao<FacialEverytimeValue, Long> implements FacialEverytimeValueDao {

	public FacialEverytimeValueDaoImpl(Context context) {
		super(context);
	}

	@Override
	protected Class<FacialEverytimeValue> getEntityClass() {
		return FacialEverytimeValue.class;
	}

	@Override
	public FacialEverytimeValue selectFacialEverytimeValue(long id) throws Exception {
		QueryBuilder<FacialEverytimeValue, Long> builder = this.dao.queryBuilder();
		Where<FacialEverytimeValue, Long> where = builder.where();
		where.idEq(id);
		// queryForFirst returns null when no row has this id.
		return builder.queryForFirst();
	}

	@Override
	public FacialEverytimeValue selectUnfinishedFacialEverytimeValue(long userId, String deviceName, long afterTime)
			throws Exception {
		QueryBuilder<FacialEverytimeValue, Long> builder = this.dao.queryBuilder();
		Where<FacialEverytimeValue, Long> where = builder.where();
		where.and(where.eq("userId", userId), where.eq("deviceName", deviceName), where
				.gt("afterTime", afterTime));
		// The descending sort makes queryForFirst return the match with the latest afterTime. For
		// example, if rows at 150 and 200 are both above 100, the 200 row is returned.
		builder.orderBy("afterTime", false);
		return builder.queryForFirst();
	}

	@Override
	public List<FacialEverytimeValue> selectFinishedFacialEverytimeValues(long afterTime, long limit) throws Exception {
		QueryBuilder<FacialEverytimeValue, Long> builder = this.dao.queryBuilder();
		Where<FacialEverytimeValue, Long> where = builder.where();
		where.lt("afterTime", afterTime);
		builder.orderBy("afterTime", false);
		// Because rows are sorted newest first, the limit keeps only the newest records below
		// afterTime.
		builder.limit(limit);
		return builder.query();
	}

	@Override
	public int deleteFacialEverytimeValue(FacialEverytimeValue value) throws Exception {
		DeleteBuilder<FacialEverytimeValue, Long> builder = this.dao.deleteBuilder();
		Where<FacialEverytimeValue, Long> where = builder.where();
		where.and(where.eq("userId", value.getUserId()), where.eq("deviceName", value.getDeviceName()),
				where.eq("beforeTime", value.getBeforeTime()));
		// Rows are matched on userId, deviceName and beforeTime, not on id, so every row sharing
		// those three values is removed. The result is the number of deleted rows.
		return builder.delete();
	}

	@Override
	public int deleteUnfinishedFacialEverytimeValue(long userId, long afterTime, long exceptId) throws Exception {
		DeleteBuilder<FacialEverytimeValue, Long> builder = this.dao.deleteBuilder();
		Where<FacialEverytimeValue, Long> where = builder.where();
		// An exceptId of zero or below spares no row. Otherwise, that id is kept while the user's
		// other rows with a later afterTime are deleted.
		if (exceptId > 0) {
			where.and(where.eq("userId", userId), where.gt("afterTime", afterTime), where.ne(
					"id", exceptId));
		} else {
			where.and(where.eq("userId", userId), where.gt("afterTime", afterTime));
		}
		return builder.delete();
	}
}
