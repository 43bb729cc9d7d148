package com.selderex.library.util;

import com.sellevan.library.util.MD5Util;
import com.sellevan.library.util.MapUtil;

import java.util.Map;

/**
 * 请求签名
 */
public class SignUtil {

    /**
     * MD5 (32 lowercase hex) of the param string "k=v&k=v" sorted by key.
     */
    public static String sign(String urlParam) {
        return MD5Util.encodeByMD5(urlParam);
    }

    public static String sign(Map<String, String> params) {
        return sign(MapUtil.getURLParams(MapUtil.sortMapByKey(params)));
    }
}
