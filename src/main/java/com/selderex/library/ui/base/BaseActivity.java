/*
 * Stores the application, cast to XDMApplication, in a field after the parent's onCreate so that
 * subclasses can reach it.
 */
package com.selderex.library.ui.base;

import android.os.Bundle;

import com.sellevan.library.ui.TActivity;
import com.selderex.library.ui.XDMApplication;

public class BaseActivity extends TActivity {

    protected XDMApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (XDMApplication) getApplication();
    }
}
