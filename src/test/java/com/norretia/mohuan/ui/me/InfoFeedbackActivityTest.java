/*
 * Drives the feedback chat screen end to end against a local StubServer. A stub user is logged in
 * and seeded with staff replies, and the activity loads them page by page. Touch events, clicks
 * and activity results stand in for the user composing text and picture messages. Every step waits
 * for the row count it should reach, and each count builds on the one before, so the steps must
 * stay in this order. HttpAPI.URL is a shared static that the test points at the stub server,
 * briefly at a closed port, and then back again.
 */
package com.norretia.mohuan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.RecStubUser;
import com.norretia.mohuan.ui.TDDSApplication;
import com.selderex.library.entity.FeedBackMessage;
import com.selderex.library.net.HttpAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class, qualifiers = "w600dp-h1600dp")
public class InfoFeedbackActivityTest {

    /**
     * Newest page, pull down for the older one, empty text warns, text and a picture are sent, a staff
     * reply pushed in shows; a large square picture is shrunk, a camera photo that can't be read is
     * still attached, and after a failed pull-down the next pushed reply is added once.
     */
    @Test
    public void conversationPagesSendsTextAndPictureAndShowsStaffReply() throws Exception {
        // Port 0 lets the stub server pick a free port, and the finally block stops it even when
        // an assertion fails.
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            Application app = RuntimeEnvironment.getApplication();
            RecStubUser user = RecStubUser.login(server, (TDDSApplication) app, "13800000019");
            // Eleven replies is one more than the first page holds. The screen loads the ten
            // newest (staff 1 to staff 10) and leaves staff 0 for the pull-down.
            for (int i = 0; i < 11; i++) server.addFeedbackReply(user.userId, "staff " + i, false);
            InfoFeedbackActivity activity = Robolectric.buildActivity(InfoFeedbackActivity.class).setup().get();
            final ListView list = activity.findViewById(R.id.listview);
            assertTrue("newest page", Screens.idleUntil(() -> adapter(list).getCount() == 10));
            assertEquals("staff 1", ((FeedBackMessage) adapter(list).getItem(0)).getMessage());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dragDown(list);
            // The older page goes in front: staff 0 lands at index 0 and staff 10 moves to index
            // 10, 11 rows in all.
            assertTrue("older page prepended", Screens.idleUntil(() -> adapter(list).getCount() == 11));
            assertEquals("staff 0", ((FeedBackMessage) adapter(list).getItem(0)).getMessage());
            assertEquals("staff 10", ((FeedBackMessage) adapter(list).getItem(10)).getMessage());

            // The bottom bar opens the compose popup. Its content view is kept in compose and used
            // again by every later send, cancel and camera step.
            activity.findViewById(R.id.InfoFeedBack_llBottom).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            View compose = popup.getContentView();
            // Submitting with an empty text field must raise a dialog and add no row, so the count
            // stays at 11.
            compose.findViewById(R.id.FeedBackPopup_btnSubmit).performClick();
            assertTrue("empty message warns", ShadowDialog.getLatestDialog().isShowing());
            assertEquals(11, adapter(list).getCount());
            ((EditText) compose.findViewById(R.id.FeedBackPopup_etContent)).setText("面膜很好用");
            compose.findViewById(R.id.FeedBackPopup_btnSubmit).performClick();
            assertTrue("sent text shown", Screens.idleUntil(() -> adapter(list).getCount() == 12));
            FeedBackMessage sent = (FeedBackMessage) adapter(list).getItem(11);
            assertEquals("面膜很好用", sent.getMessage());
            // Type 1 marks a sent text message, and the popup has closed after the successful
            // send.
            assertEquals(1, sent.getType());
            assertTrue(!popup.isShowing());

            // a picture from the album: copied as <userId>_<sec>_<w>_<h>.png, uploaded, shown at its size
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            File png = File.createTempFile("album", ".png");
            // A 300x150 PNG in a temp file acts as the album picture. Its size comes back in the
            // uploaded file name and in the message's width and height.
            ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "png", png);
            activity.findViewById(R.id.InfoFeedBack_llBottom).performClick();
            compose.findViewById(R.id.FeedBackPopup_llCamera).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.DialogFeeedbackTakePhotos_tvSelectpictrue).performClick();
            // The picker was started for a result. Handing its intent back with the file path
            // under the extra data stands in for the user choosing that picture.
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", png.getPath()));
            compose.findViewById(R.id.FeedBackPopup_btnSubmit).performClick();
            assertTrue("sent picture shown", Screens.idleUntil(() -> adapter(list).getCount() == 13));
            FeedBackMessage pic = (FeedBackMessage) adapter(list).getItem(12);
            assertEquals(3, pic.getType());
            // Type 3 marks a picture message. Its image URL is on the stub server and ends with
            // the _300_150.png size suffix.
            assertTrue(pic.getImg(), pic.getImg().startsWith(server.url()) && pic.getImg().endsWith("_300_150.png"));
            assertEquals(300, pic.getWidth());
            assertEquals(150, pic.getHeight());

            server.addFeedbackReply(user.userId, "谢谢反馈", false);
            // The broadcast tells the open screen a new reply is waiting. The count must then grow
            // to 14, with the reply just added on the server as the last row.
            app.sendBroadcast(new Intent("com.selderex.xdm.customer.ui.login.BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION"));
            assertTrue("staff reply shown", Screens.idleUntil(() -> adapter(list).getCount() == 14));
            assertEquals("谢谢反馈", ((FeedBackMessage) adapter(list).getItem(13)).getMessage());
            // The row view type follows the message type: 0 for the staff reply, 1 for the sent
            // text and 3 for the sent picture.
            assertEquals(0, adapter(list).getItemViewType(13));
            assertEquals(1, adapter(list).getItemViewType(11));
            assertEquals(3, adapter(list).getItemViewType(12));

            // The same file is overwritten with a 400x400 picture. The check only demands that
            // both sides of the attached picture come out below 400.
            ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", png);
            activity.findViewById(R.id.InfoFeedBack_llBottom).performClick();
            compose.findViewById(R.id.FeedBackPopup_llCamera).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.DialogFeeedbackTakePhotos_tvSelectpictrue).performClick();
            pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", png.getPath()));
            compose.findViewById(R.id.FeedBackPopup_btnSubmit).performClick();
            assertTrue("square picture shown", Screens.idleUntil(() -> adapter(list).getCount() == 15));
            FeedBackMessage square = (FeedBackMessage) adapter(list).getItem(14);
            assertTrue(square.getWidth() + "x" + square.getHeight(), square.getWidth() < 400 && square.getHeight() < 400);

            // the camera comes back without a picture in the file the photo dialog noted for it (the
            // camera intent itself can't be started here: Robolectric has no media provider)
            ShadowBitmapFactory.setAllowInvalidImageData(false);
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/camera.png");
            Files.write(photo.toPath(), new byte[] {1, 2, 3});
            activity.getSharedPreferences("take_camera_image_path", 0).edit()
                    .putString("save_image_path_shared_preferences_key", photo.getPath()).commit();
            // Request code 10001 is delivered straight to onActivityResult. The select-picture
            // area turning visible shows the photo was attached even though it could not be
            // decoded, and Cancel then closes the popup without sending.
            shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, new Intent());
            assertEquals(View.VISIBLE, compose.findViewById(R.id.FeedBackPopup_llSelectPictrue).getVisibility());
            compose.findViewById(R.id.FeedBackPopup_btnCancel).performClick();

            // Binding port 0 and then closing the socket leaves a local port with nothing
            // listening, so the pull-down's request fails to connect.
            ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            HttpAPI.URL = "http://127.0.0.1:" + closed.getLocalPort();
            closed.close();
            // Selecting row 0 puts the list at its top, so the drag below is read as a pull-down
            // for older messages.
            list.setSelection(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dragDown(list);
            Screens.idleFor(500);
            HttpAPI.URL = server.url();
            server.addFeedbackReply(user.userId, "还有问题吗", false);
            app.sendBroadcast(new Intent("com.selderex.xdm.customer.ui.login.BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION"));
            // Waiting for at least 16 rows and then idling 300 ms more gives any second copy of
            // the reply time to arrive. The exact count of 16 then shows the reply was added once
            // after the failed pull-down.
            assertTrue("reply shown", Screens.idleUntil(() -> adapter(list).getCount() >= 16));
            Screens.idleFor(300);
            assertEquals(16, adapter(list).getCount());
            assertEquals("还有问题吗", ((FeedBackMessage) adapter(list).getItem(15)).getMessage());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the adapter the screen set, unwrapping the HeaderViewListAdapter a ListView builds
     * once headers or footers are added, so counts and positions cover only the messages.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A user's downward drag from the top: DOWN, moves, UP. */
    private static void dragDown(View v) {
        // Twenty moves of 20 px, 10 ms apart, carry the pointer from y 5 to y 405 along the list's
        // horizontal centre. UP follows at 220 ms, giving a 400 px pull over about a fifth of a
        // second.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 400, 0));
    }
}
