/*
 * Sends the RequestMap entries as the request's form parameters, together with the caller's
 * headers. It returns the whole NetworkResponse (status, bytes and headers) untouched as the
 * parsed result, so decoding the body is left to the listener. Volley calls getHeaders and
 * getParams while sending, then parseNetworkResponse, then deliverResponse with that result.
 */
package com.android.volley.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that posts a RequestMap with the given headers and hands the raw NetworkResponse
 * to its listener.
 */
public class ByteArrayRequest extends Request<NetworkResponse> {
    private final RequestMap mParams;
    private final Map<String, String> mHeaders;
    private final Response.Listener<NetworkResponse> mListener;

    public ByteArrayRequest(int method, String url, RequestMap params, Map<String, String> headers,
                            Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map becomes a fresh empty map, so Volley always gets a map; a given map is
        // returned as is.
        return mHeaders == null ? new HashMap<String, String>() : mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null params give null, and Volley's getBody then sends no body.
        return mParams == null ? null : mParams.getParams();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The cache entry is built from the response headers; this parse has no failure case.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }
}
