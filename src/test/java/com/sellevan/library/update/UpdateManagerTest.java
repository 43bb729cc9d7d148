package com.sellevan.library.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norretia.mohuan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /** With the server unreachable, the update check says it failed, not that the app is up to date. */
    @Test
    public void unreachableServerIsReportedAsFailure() {
        Application app = RuntimeEnvironment.getApplication();
        new UpdateManager(app, app.getCacheDir().getPath(), "http://127.0.0.1:1/version/latest").checkUpdate();
        assertTrue(Screens.idleUntil(() -> !"请稍后，正在检查更新...".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("从服务器获取更新数据失败", ShadowToast.getTextOfLatestToast());
    }
}
