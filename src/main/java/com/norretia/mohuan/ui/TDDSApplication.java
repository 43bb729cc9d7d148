package com.norretia.mohuan.ui;

import com.selderex.library.ui.XDMApplication;

/**
 * The app's Application (manifest android:name).
 */
public class TDDSApplication extends XDMApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the stored user, so isLogin() is right from the first screen on.
        getAppUser();
    }
}
