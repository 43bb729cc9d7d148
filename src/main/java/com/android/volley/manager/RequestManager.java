/*
 * Process-wide singleton around one Volley queue. init creates the queue once. post then builds an
 * uncached ByteArrayRequest and binds it to a controller that turns the raw bytes into a string
 * for the caller's RequestListener, then enqueues it. post needs init to have run first, since
 * only init sets the queue.
 */
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends requests through one Volley queue per process. Replies are delivered on the main thread.
 */
public class RequestManager {
    private static RequestManager instance;

    private RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Creates the request queue; later calls keep the queue already made.
     */
    public synchronized void init(Context context) {
        if (mRequestQueue == null) {
            // The application context keeps the long-lived queue from holding on to an Activity.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
        }
    }

    /**
     * POSTs the params as a form with the headers; actionId comes back unchanged in the callbacks.
     */
    public LoadController post(String url, RequestMap data, Map<String, String> headers,
                               final RequestListener requestListener, int actionId) {
        ByteArrayLoadController controller = new ByteArrayLoadController(new LoadListener() {
            @Override
            public void onSuccess(byte[] data, Map<String, String> headers, String url, int actionId) {
                // These data, headers and url are the response's, shadowing post's parameters of
                // the same names.
                String body;
                try {
                    // The charset comes from the Content-Type charset parameter, else UTF-8; e.g.
                    // "text/html; charset=GBK" decodes as GBK.
                    body = new String(data, HttpHeaderParser.parseCharset(headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name falls back to the platform default charset.
                    body = new String(data);
                }
                requestListener.onSuccess(body, headers, url, actionId);
            }

            @Override
            public void onError(String errorMsg, String url, int actionId) {
                requestListener.onError(errorMsg, url, actionId);
            }
        }, actionId);
        // The controller is both success and error listener, so every outcome passes through the
        // LoadListener above.
        ByteArrayRequest request = new ByteArrayRequest(Request.Method.POST, url, data, headers, controller, controller);
        request.setShouldCache(false);
        // Binding before enqueueing lets cancel on the returned controller reach the request at
        // once; onRequest runs on the caller's thread before queueing.
        controller.bindRequest(request);
        requestListener.onRequest();
        mRequestQueue.add(request);
        return controller;
    }

    public interface RequestListener {
        void onRequest();

        void onSuccess(String response, Map<String, String> headers, String url, int actionId);

        void onError(String errorMsg, String url, int actionId);
    }
}
