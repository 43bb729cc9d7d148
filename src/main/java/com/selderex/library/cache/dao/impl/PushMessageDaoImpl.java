/*
 * Push-message DAO that lists a user's messages. It returns rows whose loginUserId equals the user
 * or 0, ordered by localSavePushMessageDeviceTime with the newest first.
 */
package com.selderex.library.cache.dao.impl;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.selderex.library.cache.dao.BaseDao;
import com.selderex.library.cache.dao.PushMessageDao;
import com.selderex.library.entity.PushMessage;

import java.util.List;

/**
 * 推送消息
 */
public class PushMessageDaoImpl extends BaseDao<PushMessage, Long> implements
		PushMessageDao {

	public PushMessageDaoImpl(Context context) {
		super(context);
	}

	@Override
	protected Class<PushMessage> getEntityClass() {
		return PushMessage.class;
	}

	@Override
	public List<PushMessage> findAllPushMessage(long userId) throws Exception {
		QueryBuilder<PushMessage, Long> builder = this.dao.queryBuilder();
		Where<PushMessage, Long> where = builder.where();
		where.or(
				where.eq("loginUserId", userId),
				where.eq("loginUserId", 0)
				);
		builder.orderBy("localSavePushMessageDeviceTime",
				false);
		// All matching rows are returned with no limit, and rows with loginUserId 0 appear in
		// every user's list.
		return builder.query();
	}

}
