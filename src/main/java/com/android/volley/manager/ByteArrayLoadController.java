/*
 * Passes a network request's raw success bytes and headers, or its error text, to a LoadListener,
 * along with the origin URL from the base class and the action id given at construction, so one
 * listener can tell several requests apart.
 */
package com.android.volley.manager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ByteArrayLoadController extends AbsLoadController implements Response.Listener<NetworkResponse>, Response.ErrorListener {
    private int mAction = 0;
    private LoadListener mOnLoadListener;

    /**
     * loadListener must be non-null, because both callbacks call it unchecked.
     */
    public ByteArrayLoadController(LoadListener loadListener, int actionId) {
        mOnLoadListener = loadListener;
        mAction = actionId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Fallback text used when the error carries no message of its own.
        String errorMsg = "网络异常";
        if (error.getMessage() != null) {
            errorMsg = error.getMessage();
        }
        mOnLoadListener.onError(errorMsg, getOriginUrl(), mAction);
    }

    @Override
    public void onResponse(NetworkResponse response) {
        mOnLoadListener.onSuccess(response.data, response.headers, getOriginUrl(), mAction);
    }
}
