/*
 * Shows and hides the soft keyboard through InputMethodManager. The View and Activity overloads
 * fetch the manager from their context and delegate to the two methods that take it explicitly.
 */
package com.sellevan.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    /** 隐藏键盘 */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        hideKeyboard(imm, view);
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view, the window's decor view gives the token.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        hideKeyboard(imm, view);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        showKeyboard(imm, view);
    }

    public static void keyboardVisibility(View view,boolean isShow){
        if(isShow){
            showKeyboard(view);
        }else {
            hideKeyboard(view);
        }
    }

    /**
     * The result is InputMethodManager.isActive(), not a measurement of the window or keyboard.
     */
    public static boolean isShowKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(InputMethodManager imm, View view) {
        // Focus is requested first because showSoftInput acts on the view that takes input, and
        // the SHOW_FORCED flag is passed with it.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideKeyboard(InputMethodManager imm, View view) {
        // Hiding is skipped when the manager is not active, and the view must be attached, because
        // its window token identifies the window to hide from.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
