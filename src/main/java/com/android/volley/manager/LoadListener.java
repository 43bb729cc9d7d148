package com.android.volley.manager;

import java.util.Map;

/**
 * Raw result of a request: the response bytes and headers, or an error text.
 */
public interface LoadListener {

    void onSuccess(byte[] data, Map<String, String> headers, String url, int actionId);

    void onError(String errorMsg, String url, int actionId);
}
