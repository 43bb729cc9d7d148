/*
 * Runs a HandlerListener callback on the main thread of the given context, at once or after a
 * delay, through a new main-looper Handler made on each call.
 */
package com.sellevan.library.util;

import android.content.Context;
import android.os.Handler;

/***
 * Handler
 */
public class HandlerUtil{
    /** 获取Handler **/
    public static Handler getHandler(Context context){
        return new Handler(context.getMainLooper());
    }

    public interface HandlerListener{
        void onHandler();
    }

    public static void post(Context context,final HandlerListener handlerListener){
        getHandler(context).post(new Runnable() {
            @Override
            public void run() {
                // The listener is only dereferenced when the message runs, so a null listener
                // fails later on the main thread.
                handlerListener.onHandler();
            }
        });
    }

    public static void postDelayed(Context context,final HandlerListener handlerListener,long delayMillis){
        getHandler(context).postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerListener.onHandler();
            }
        },delayMillis);
    }
}
