package com.sellevan.library.ui;

/**
 * Activity base of the picker screens: the same page life cycle as {@link TFragmentActivity}
 * (presenter, toast, finishActivity, getViewById).
 */
public class TActivity extends TFragmentActivity {
}
