package com.selderex.library.cache.dao;

import com.sellevan.library.db.TBaseDAO;
import com.selderex.library.entity.AppUser;

/**
 * 用户接口
 */
public interface AppUserDao extends TBaseDAO<AppUser> {

}
