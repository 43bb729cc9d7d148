package com.selderex.library.cache.service;

import com.sellevan.library.db.TBaseService;
import com.selderex.library.entity.PushMessage;

import java.util.List;

/**
 * 推送消息服务
 */
public interface PushMessageService extends TBaseService<PushMessage> {
    /**
     * 分页查询全部推送消息
     */
    List<PushMessage> findAllPushMessage(long userId) throws Exception;
}
