/*
 * Tests the about-us screen's update flow and the download task against a local stub server. The
 * first test sees installed version 1.0.0 shown, waits for the server's 1.1.0 to reveal the update
 * row, and opens its dialog. It then taps update and waits for an install intent, whose file it
 * opens as a zip to read the version entry. The second test runs DownloadTask directly with a
 * listener that asks for cancellation on its second check. It expects onCompleted to report
 * failure.
 */
package com.norretia.mohuan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.tool.DownloadListener;
import com.norretia.mohuan.ui.tool.DownloadTask;
import com.selderex.library.common.AppConfig;
import com.selderex.library.net.HttpAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class)
public class AboutUsActivityTest {

    /** Installed 1.0.0, server 1.1.0: the update row shows; its dialog downloads updateUrl and asks to install it. */
    @Test
    public void newerVersionDownloadsAndAsksToInstall() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            // External storage is reported mounted, so the download has somewhere to write.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = RuntimeEnvironment.getApplication();
            final AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            assertEquals("当前版本：1.0.0", ((TextView) activity.findViewById(R.id.ActivityAboutUs_tvNowVersion)).getText().toString());
            final View row = activity.findViewById(R.id.ActivityAboutUs_llUpdate);
            // The row turns visible only after the version reply arrives, so the test idles until
            // it does.
            assertTrue("update row", Screens.idleUntil(() -> row.getVisibility() == View.VISIBLE));
            assertEquals("最新版本1.1.0", ((TextView) activity.findViewById(R.id.ActivityAboutUs_tvUpdateText)).getText().toString());
            assertTrue(AppConfig.getUpdateState(app));

            row.performClick();
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            update.findViewById(R.id.DialogUpdate_rlUpdate).performClick();
            // One-element array, because the lambda cannot assign a local variable.
            final Intent[] install = new Intent[1];
            assertTrue("install intent", Screens.idleUntil(() -> {
                Intent i = shadowOf(activity).getNextStartedActivity(); // the storage permission request comes first
                // Drains started intents until one with ACTION_VIEW appears and keeps it.
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                return install[0] != null;
            }));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(install[0].getData().getPath());
            // An APK is a zip archive; the served file's first entry must be version.txt holding
            // the new version.
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
                assertEquals("version.txt", zip.getNextEntry().getName());
                assertEquals("1.1.0", new BufferedReader(new InputStreamReader(zip, "UTF-8")).readLine());
            }
        } finally {
            server.stop();
        }
    }

    /** A download cancelled after its first read is reported as failed, not completed. */
    @Test
    public void cancelledDownloadIsNoSuccess() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The temp file only supplies the download's directory and target path.
            File apk = File.createTempFile("app", ".apk");
            // Stays null until onCompleted runs, which separates "not finished" from "finished
            // with false".
            final Boolean[] completed = new Boolean[1];
            new DownloadTask(RuntimeEnvironment.getApplication(), new DownloadListener() {
                // Counts onCancel calls; the method is synchronized so increments from different
                // threads do not race.
                private int checks;

                public void onPreare() {
                }

                public void onChangeProgress(int progress) {
                }

                public void onCompleted(boolean result, String errorMsg) {
                    completed[0] = result;
                }

                public synchronized boolean onCancel() {
                    // Returns false on the first check (1 > 1 is false) and true from the second,
                    // so the task reads once and is then cancelled.
                    return ++checks > 1;
                }
            }, apk.getParent(), apk.getPath(), server.url() + "/files/app-1.1.0.apk").execute();
            // Waits until onCompleted has run, then checks that it reported false.
            assertTrue("download ended", Screens.idleUntil(() -> completed[0] != null));
            assertFalse(completed[0]);
        } finally {
            server.stop();
        }
    }
}
