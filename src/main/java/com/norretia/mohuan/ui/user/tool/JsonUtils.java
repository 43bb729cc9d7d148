package com.norretia.mohuan.ui.user.tool;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * JSON over HTTP for the third-party sign-in APIs (WeChat token exchange).
 */
public class JsonUtils {

    /**
     * GETs the url (https, or http) with Apache HttpClient and parses the body as a JSON object.
     * Blocks: call it off the UI thread. Returns null when the answer is not HTTP 200 or not a
     * JSON object; transport failures are thrown.
     */
    public static JSONObject initSSLWithHttpClinet(String url) throws ClientProtocolException, IOException {
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        } finally {
            client.close();
        }
    }
}
