/*
 * Keeps the Volley request given to bindRequest so cancel and getOriginUrl act on it; before
 * binding, cancel does nothing and getOriginUrl returns null.
 */
package com.android.volley.manager;

import com.android.volley.Request;

/**
 * Holds the Volley request behind a LoadController.
 */
public abstract class AbsLoadController implements LoadController {
    protected Request<?> mRequest;

    public void bindRequest(Request<?> request) {
        this.mRequest = request;
    }

    @Override
    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    protected String getOriginUrl() {
        return mRequest == null ? null : mRequest.getOriginUrl();
    }
}
