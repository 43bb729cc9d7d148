/*
 * Checks under Robolectric that DialogLoading keeps each dialog's message apart. One dialog is
 * built directly and one comes from getInstance, both are shown, each gets a different message,
 * and each one's own text view must show its own message.
 */
package com.sellevan.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.sellevan.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogLoadingTest {

    /** Each shown dialog takes its own message, also after getInstance made a newer one. */
    @Test
    public void messageGoesToTheDialogItIsSetOn() {
        // setup() brings the activity to resumed and visible, so it has a window and the dialogs
        // can be shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLoading own = new DialogLoading(activity, false);
        own.show();
        // getInstance is asked only after own exists and is shown, so the message set on own
        // afterwards must still land on own.
        DialogLoading latest = DialogLoading.getInstance(activity);
        latest.show();

        own.setLoadingMessage("上传中");
        latest.setLoadingMessage("加载中");

        assertEquals("上传中", ((TextView) own.findViewById(R.id.DialogLoading_tvLoadingText)).getText().toString());
        assertEquals("加载中", ((TextView) latest.findViewById(R.id.DialogLoading_tvLoadingText)).getText().toString());
    }
}
