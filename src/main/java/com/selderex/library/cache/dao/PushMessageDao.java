package com.selderex.library.cache.dao;

import com.sellevan.library.db.TBaseDAO;
import com.selderex.library.entity.PushMessage;

import java.util.List;

/**
 * 推送消息的接口
 */
public interface PushMessageDao extends TBaseDAO<PushMessage> {

	/***
	 * 功能描述：查找所有推送消息
	 */
	public List<PushMessage> findAllPushMessage(long userId) throws Exception;
}
