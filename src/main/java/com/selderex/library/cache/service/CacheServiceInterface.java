package com.selderex.library.cache.service;

import android.app.Application;

/**
 * This the developer interface
 */
public class CacheServiceInterface {
    /**
     * When system initized, should be call init
     */
    public static void init(Application application) {
        // Builds the facial singleton, uploads finished values, then watches network changes.
        FacialEverytimeValueService.init(application);
    }
}
