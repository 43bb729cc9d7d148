package com.android.volley.manager;

/**
 * Handle of a request sent through RequestManager.
 */
public interface LoadController {
    /**
     * Cancels the request; no callback is delivered after this.
     */
    void cancel();
}
