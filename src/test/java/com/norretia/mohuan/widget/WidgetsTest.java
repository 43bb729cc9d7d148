package com.norretia.mohuan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Widgets used in ways that no job's screen uses them (built in code, margins, a second dialog), as their code allows. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A second getInstance leaves the first "connecting" dialog closable by its own dialogDismiss. */
    @Test
    public void connectingDialogDismissesItself() {
        DialogBluetoothDConnecting first = DialogBluetoothDConnecting.getInstance(activity);
        first.show();
        DialogBluetoothDConnecting.getInstance(activity);
        first.dialogDismiss();
        assertFalse(first.isShowing());
    }

    /** Children with top and bottom margins keep their own height and stay inside the measured layout. */
    @Test
    public void marginedChildrenKeepTheirHeightInsideTheLayout() {
        for (ViewGroup layout : new ViewGroup[] {new Mylayout(activity, null), new ChatPictrueLayout(activity, null)}) {
            for (int i = 0; i < 4; i++) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(40, 30);
                lp.topMargin = 5;
                lp.bottomMargin = 7;
                layout.addView(new View(activity), lp);
            }
            layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
            int placed = layout instanceof Mylayout ? 3 : 4; // Mylayout places three children
            for (int i = 0; i < placed; i++) {
                View child = layout.getChildAt(i);
                String where = layout.getClass().getSimpleName() + " child " + i;
                assertEquals(where, 30, child.getHeight());
                assertTrue(where, child.getBottom() <= layout.getMeasuredHeight());
            }
        }
    }

    /** The spinners and the arc views built in code, with no attributes, measure and draw. */
    @Test
    public void viewsBuiltInCodeDraw() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (View v : new View[] {new ProgressView(activity), new SelectRotateView(activity),
                new RotateArcTestView(activity), new RotateArcView(activity)}) {
            v.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
            v.layout(0, 0, 400, 400);
            v.draw(canvas);
        }
    }

    /** Overlay permission is asked on its settings page, with no runtime request beside the location one. */
    @Test
    public void overlayPermissionOpensItsSettingsPage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DialogPermissionLocation.checkPermissionLocation(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
