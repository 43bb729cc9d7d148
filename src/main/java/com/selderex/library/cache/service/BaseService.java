package com.selderex.library.cache.service;

import android.content.Context;

import com.sellevan.library.db.AbstractBaseService;

/**
 * This the base database service class
 */
public abstract class BaseService<T> extends AbstractBaseService<T> {

    /**
     * Subclasses pass their context straight through to AbstractBaseService.
     */
    public BaseService(Context context) {
        super(context);
    }
}
