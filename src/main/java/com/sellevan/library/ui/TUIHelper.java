package com.sellevan.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Page navigation helpers shared by the UI helpers of the app.
 */
public class TUIHelper {

    public static Intent getIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /**
     * A context that is not an activity (a service, a receiver, the application) needs a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showActivity(Context context, Class<?> cls) {
        startActivity(context, getIntent(context, cls));
    }

    /**
     * Finishes every open page except the instances of the class.
     */
    public static void finishOtherAllActivity(Class<?> cls) {
        TActivityManager.getTActivityManager().finishOtherAllActivity(cls);
    }
}
