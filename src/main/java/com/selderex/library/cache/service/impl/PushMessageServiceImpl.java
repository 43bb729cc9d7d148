/*
 * Push-message service that gives its base class a PushMessageDaoImpl as its DAO and forwards the
 * per-user message lookup to it.
 */
package com.selderex.library.cache.service.impl;

import android.content.Context;

import com.sellevan.library.db.TBaseDAO;
import com.selderex.library.cache.dao.PushMessageDao;
import com.selderex.library.cache.dao.impl.PushMessageDaoImpl;
import com.selderex.library.cache.service.BaseService;
import com.selderex.library.cache.service.PushMessageService;
import com.selderex.library.entity.PushMessage;

import java.util.List;

public class PushMessageServiceImpl extends BaseService<PushMessage> implements PushMessageService
{
	private PushMessageDao pushMessageDao;

	public PushMessageServiceImpl(Context context)
	{
		super(context);
		pushMessageDao = new PushMessageDaoImpl(context);
	}

	@Override
	protected TBaseDAO<PushMessage> getDAO(Context context)
	{
		// The field is still null while super(context) runs, so a call made during base
		// construction gets a new DAO here; the constructor then assigns its own instance.
		if (null == pushMessageDao)
		{
			pushMessageDao = new PushMessageDaoImpl(context);
		}
		return pushMessageDao;
	}

	@Override
	public List<PushMessage> findAllPushMessage(long userId)
			throws Exception
	{
		// Calls the field directly rather than through getDAO. The user id is passed through
		// unchanged, and DAO exceptions reach the caller.
		return pushMessageDao.findAllPushMessage(userId);
	}

}
