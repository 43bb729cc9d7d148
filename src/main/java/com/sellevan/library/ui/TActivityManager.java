package com.sellevan.library.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the live activities. An activity joins it in onCreate (TActivityPresenter) and leaves it
 * when it is finished through here or destroyed, so finishing the same activity twice is harmless.
 */
public class TActivityManager {

    private static TActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private TActivityManager() {
    }

    public static synchronized TActivityManager getTActivityManager() {
        if (instance == null) {
            instance = new TActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing or
     * destroyed. A null activity is ignored.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every live instance of the class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every live activity except the instances of the class.
     */
    public synchronized void finishOtherAllActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes all activities, then ends the process.
     */
    public synchronized void exit(Context context) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
