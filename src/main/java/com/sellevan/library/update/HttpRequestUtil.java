/*
 * Performs a blocking HTTP GET with Apache HttpClient and returns the response body as a string,
 * or null for any non-200 status or any exception, so callers cannot tell those cases apart.
 * Android forbids network calls on the main thread, so it has to run on a worker thread.
 */
package com.sellevan.library.update;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Http请求
 *
 */

public class HttpRequestUtil {

    /**
     * 请求服务器数据
     * 向网络发送请求参数,返回服务器数据
     */
    public static String request(String url) {
        String result = null;
        try {
            HttpGet httpGetRequest = new HttpGet(url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // 连接超时
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
            // 读取超时
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
            HttpResponse httpResponse = httpClient.execute(httpGetRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
