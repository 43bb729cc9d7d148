package com.selderex.library.cache.service;

import com.sellevan.library.db.TBaseService;
import com.selderex.library.entity.AppUser;

/**
 * App user service
 */
public interface AppUserService extends TBaseService<AppUser> {
    /**
     * Find the login user
     */
    AppUser findLoginAppUser();
}
