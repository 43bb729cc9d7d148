package com.android.volley.manager;

import com.sellevan.library.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of a request, sent as a form body.
 */
public class RequestMap {
    private final Map<String, String> urlParams = new HashMap<String, String>();

    public RequestMap() {
    }

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(Map<String, String> params) {
        if (params != null) {
            urlParams.putAll(params);
        }
    }

    /**
     * The entries sorted by key as "k=v&k=v" (values not encoded): the string that is signed.
     */
    public String getUrlParam() {
        return MapUtil.getURLParams(MapUtil.sortMapByKey(urlParams));
    }

    Map<String, String> getParams() {
        return urlParams;
    }
}
