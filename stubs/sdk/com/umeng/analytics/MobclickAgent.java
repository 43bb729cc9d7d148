// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). Nothing is sent
// anywhere: each page session (onResume to onPause) is counted and timed in the app's own
// preferences, per page class.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String PREFS = "umeng_analytics_stand_in";

    private static final Map<String, Long> resumedAt = new HashMap<>();

    public static synchronized void onResume(Context context) {
        resumedAt.put(context.getClass().getName(), System.currentTimeMillis());
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = resumedAt.remove(page);
        if (start == null) {
            return;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(page + ".sessions", sp.getInt(page + ".sessions", 0) + 1)
                .putLong(page + ".millis", sp.getLong(page + ".millis", 0L) + System.currentTimeMillis() - start)
                .apply();
    }
}
