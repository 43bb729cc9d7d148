/*
 * Opens ShareActivity the way the finish popup does, against a StubServer. setUp seeds a saved
 * user, a last water value and a mask count. The tests drive the share popup through share(), read
 * the copied link from the clipboard through clip(), and fetch the shared page and its image over
 * HTTP with get(). One test picks and crops a picture and shares twice. The other two make the
 * share fail, once with no server listening and once with no folder for the default card.
 */
package com.norretia.mohuan.ui.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.UIHelper;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.selectpic.PhotoSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Share a mask result (job 21) as the finish popup opens it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class)
public class ShareActivityTest {

    /**
     * A fresh stub server is started per test: setUp points HttpAPI.URL at it and tearDown stops
     * it.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        HttpAPI.URL = server.url();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUser user = new AppUser();
        user.setUserId(7);
        user.setToken("t");
        // The ten-letter name is shown masked as AB***I, and the total count of 3 appears in the
        // count line.
        user.setRealName("ABCDEFGHIJ");
        ((TDDSApplication) app).saveAppUser(user);
        FacialEverytimeValue last = new FacialEverytimeValue();
        last.setAfterWater(0.5);
        AppFacialConfig.saveLastTimeFacailValue(app, last);
        AppFacialConfig.setFacialMaskTotalCount(app, 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The 20% rise is passed the way the finish popup passes it. The activity is built from the
     * recorded intent, so it reads the same extras.
     */
    private static ShareActivity open() {
        UIHelper.showShareActivity(RuntimeEnvironment.getApplication(), "20%"); // as the finish popup does
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Opens the share popup from the header's right-hand area, then clicks the given item in the
     * most recent popup window.
     */
    private static void share(ShareActivity share, int item) {
        share.findViewById(R.id.ViewHeadBar_llRightLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * Returns null when nothing has been copied, which the failing tests rely on.
     */
    private String clip() {
        CharSequence text = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        return text == null ? null : text.toString();
    }

    /**
     * Reads the whole response body 4096 bytes at a time until read returns -1, and
     * try-with-resources closes the stream.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void sharesCroppedCardToQqThenCopiesTheSameLink() throws Exception {
        ShareActivity share = open();
        assertEquals("AB***I", ((TextView) share.findViewById(R.id.ShareActivity_tvName)).getText().toString());
        assertEquals("84%", ((TextView) share.findViewById(R.id.ShareActivity_tvAllCount)).getText().toString());
        assertEquals("第3次使用智能面膜", ((TextView) share.findViewById(R.id.ShareActivity_tvCount)).getText().toString());
        assertEquals("皮肤含水量提升20%", ((TextView) share.findViewById(R.id.ShareActivity_tvWaterUp)).getText().toString());

        // picture → album → picker → crop; the picture is shown once the crop has come back
        share.findViewById(R.id.ShareActivity_imUpLoadPictrue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogFeeedbackTakePhotos_tvSelectpictrue).performClick();
        ShadowActivity shadow = shadowOf(share);
        Intent toPicker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), toPicker.getComponent().getClassName());
        // The picker result carries a path. The screen then starts the crop action for a result,
        // with the output file given in EXTRA_OUTPUT.
        shadow.receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("data", "/sdcard/DCIM/Camera/a.jpg"));
        Intent toCrop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", toCrop.getAction());
        View addPicture = share.findViewById(R.id.ShareActivity_reActionUp);
        assertEquals(View.VISIBLE, addPicture.getVisibility());
        File crop = new File(((Uri) toCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The crop's output file is filled with a 20x20 PNG before the result comes back. The
        // screen then finds a picture and hides the add-picture area.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", crop);
        shadow.receiveResult(toCrop, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, addPicture.getVisibility());

        ((EditText) share.findViewById(R.id.ShareActivity_edInput)).setText("水润了好多");
        share(share, R.id.PopupShare_llQQ);
        assertTrue(Screens.idleUntil(() -> "QQ 分享成功啦".equals(ShadowToast.getTextOfLatestToast())));
        // same picture and text again: the link is reused, not uploaded a second time
        share(share, R.id.PopupShare_llCopy);
        assertEquals(server.url() + "/page/share/1", clip());

        String page = new String(get(clip()), "UTF-8");
        assertTrue(page, page.contains("皮肤水分 84%，提升 20%") && page.contains("第 3 次使用") && page.contains("水润了好多"));
        // The page's first img src is fetched and must match the cropped file byte for byte, so
        // the upload kept the picture unchanged.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        assertTrue(img.find());
        assertArrayEquals(Files.readAllBytes(crop.toPath()), get(img.group(1)));
    }

    @Test
    public void failedUploadShowsTheWarning() throws Exception {
        // Binding port 0 and closing the socket leaves a local port with no listener, so the
        // upload fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        HttpAPI.URL = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        ShareActivity share = open();
        share(share, R.id.PopupShare_llCopy);
        assertTrue(Screens.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(R.id.dialogTxt);
            return d.isShowing() && text != null && "上传失败，请重试".equals(text.getText().toString());
        }));
        // No link reaches the clipboard when the upload fails.
        assertNull(clip());
    }

    @Test
    public void defaultCardThatCannotBeSavedWarns() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // A plain file now holds the name the card folder needs. createNewFile returns true only
        // if nothing existed under that name yet.
        assertTrue(new File(dcim, "sellevan").createNewFile()); // no folder can be made for the card
        ShareActivity share = open();
        share(share, R.id.PopupShare_llCopy);
        assertTrue(Screens.idleUntil(() -> {
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialogTxt);
            return text != null && "上传失败，请重试".equals(text.getText().toString());
        }));
        assertNull(clip());
    }
}
