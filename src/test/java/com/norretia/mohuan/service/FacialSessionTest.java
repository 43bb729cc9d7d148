/*
 * An end-to-end Robolectric test of one mask session, with real service binding, alarms that fire
 * on their own and a stub HTTP server standing in for the backend. It seeds a last result from ten
 * days ago, then starts a run through FacialServiceScheduler, which binds to FacialRemoteService.
 * It checks the starting values, the notifications across a service restart, and the finish
 * alarm's effects: the record is deleted and one record is counted on the server. A second run is
 * cancelled, and the test checks that it never reaches the server. tearDown clears the binding
 * property and stops the server.
 */
package com.norretia.mohuan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.RecStubUser;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.selderex.library.cache.service.CacheServiceInterface;
import com.selderex.library.cache.service.FacialEverytimeValueService;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.net.HttpAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FacialSessionTest {

    private StubServer server;
    private RecStubUser user;

    @After
    public void tearDown() {
        // The property is JVM-wide, so it is cleared here to keep real binding from leaking into
        // later tests.
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    /**
     * A run 10 days after the last one starts from the 7-day water and oil ranges. A run shows the
     * "in progress" notification, also after the remote service restarts; the finish alarm ends it:
     * finish notification (a tap opens the main screen), record sent to
     * /facialmaskstat/add and deleted. A cancelled run is deleted at once and never sent, not even by
     * the background upload.
     */
    @Test
    public void finishedSessionIsSentCancelledIsNot() throws Exception {
        // Makes bindService reach the real FacialRemoteService instead of a shadow binding, so the
        // scheduler talks to the service built below.
        System.setProperty("robolectric.bindRealServices", "true");
        // With auto-scheduling, alarms fire as the looper clock advances, so the finish alarm set
        // for the run goes off inside idle(720).
        ShadowAlarmManager.setAutoSchedule(true);
        TDDSApplication app = (TDDSApplication) RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        // Points the app's HTTP client, held in a static field, at the stub server, so uploads and
        // the userRank query hit it.
        HttpAPI.URL = server.url();
        user = RecStubUser.login(server, app, "13800000001");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FacialEverytimeValueService values = FacialEverytimeValueService.getInstance(app);

        FacialEverytimeValue tenDaysAgo = new FacialEverytimeValue();
        tenDaysAgo.setUserId(user.userId);
        // The time is in epoch seconds: 10 × 24 × 3600 = 864000 s before now.
        tenDaysAgo.setAfterTime(System.currentTimeMillis() / 1000 - 10 * 24 * 3600);
        tenDaysAgo.setAfterWater(0.5);
        tenDaysAgo.setAfterOil(0.3);
        AppFacialConfig.saveLastTimeFacailValue(app, tenDaysAgo);
        Robolectric.buildService(FacialRemoteService.class).create();
        FacialServiceScheduler scheduler = new FacialServiceScheduler(app, null);
        // Lets the binding to the remote service complete before the scheduler is used.
        idle(1);
        FacialEverytimeValue run = scheduler.startFacialMask("etkmv2M1", "AA:BB:CC:00:00:01", 0);
        // The assertion messages print the actual value, so a failure shows where it fell outside
        // the range.
        assertTrue(run.getBeforeWater() + "", run.getBeforeWater() < 0.39); // water 0.28-0.38, oil 0.42-0.52 (1 day: 0.42-0.52, 0.28-0.38)
        assertTrue(run.getBeforeOil() + "", run.getBeforeOil() > 0.41);
        idle(1);
        // Building the service a second time stands for a system restart; the foreground notice
        // must still be present afterwards.
        Robolectric.buildService(FacialRemoteService.class).create(); // restarted by the system: keeps the run
        assertTrue(shadowOf(notices).getNotification(AbstractFacialService.FOREGROUND_NOTICE_ID) != null);
        idle(720);
        // The record disappears only after the finish alarm and the upload, so this waits for it;
        // the following assertNull does not rely on the wait's result.
        Screens.idleUntil(() -> values.queryCurrentFacialEverytimeValue(run.getId()) == null);
        assertNull(values.queryCurrentFacialEverytimeValue(run.getId()));
        // The server counts exactly one record, the finished run.
        assertEquals(1, user.get("/user/userRank").getIntValue("count"));
        Notification finish = shadowOf(notices).getNotification(AbstractFacialService.FACIAL_FINISH_NOTICE_ID);
        assertEquals("本次体验已结束，当前使用完毕后请及时关闭主机电源并放回到主机盒中，以免影响您下次使用。",
                shadowOf(finish).getContentText());
        // Sending the content intent stands for a tap; idle(0) then runs the activity start it
        // queues.
        finish.contentIntent.send(); // tap
        idle(0);
        assertEquals(TDDSMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once the run is over, its foreground notice is gone.
        assertNull(shadowOf(notices).getNotification(AbstractFacialService.FOREGROUND_NOTICE_ID));

        FacialEverytimeValue cancelled = scheduler.startFacialMask("etkmv2M1", "AA:BB:CC:00:00:01", 0);
        idle(100);
        scheduler.cancelFacialMask();
        // Checked with no idle in between, so the deletion happens inside cancelFacialMask itself.
        assertNull(values.queryCurrentFacialEverytimeValue(cancelled.getId()));
        // Passes the time at which the cancelled run would have finished, so any leftover alarm
        // would fire now.
        idle(720);
        // Starts the background upload by hand; the count staying at 1 shows the cancelled run was
        // not sent.
        CacheServiceInterface.init(app);
        Screens.idleFor(1000);
        assertEquals(1, user.get("/user/userRank").getIntValue("count"));
        assertNull(shadowOf(notices).getNotification(AbstractFacialService.FOREGROUND_NOTICE_ID));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

}
