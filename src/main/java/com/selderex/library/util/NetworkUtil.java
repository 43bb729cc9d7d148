/*
 * Reports connectivity from the system ConnectivityManager's active network; having no active
 * network, or no manager, reads as offline.
 */
package com.selderex.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
