package com.sellevan.library.util;

import android.os.AsyncTask;

/**
 * 异步任务
 */
public class AsyncTaskUtil {

    /**
     * Runs the task on the shared thread pool, so tasks run side by side.
     */
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
