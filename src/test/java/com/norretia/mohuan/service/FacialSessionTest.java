package com.norretia.mohuan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.selderex.library.cache.service.CacheServiceInterface;
import com.selderex.library.common.AppConfig;
import com.selderex.library.cache.service.FacialEverytimeValueService;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.util.SignUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FacialSessionTest {

    private StubServer server;
    private AppUser user;

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    /**
     * A run shows the "in progress" notification, also after the remote service restarts; the finish
     * alarm ends it: finish notification (a tap opens the main screen), record sent to
     * /facialmaskstat/add and deleted. A cancelled run is deleted at once and never sent, not even by
     * the background upload.
     */
    @Test
    public void finishedSessionIsSentCancelledIsNot() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowAlarmManager.setAutoSchedule(true);
        TDDSApplication app = (TDDSApplication) RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        HttpAPI.URL = server.url();
        login(app);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FacialEverytimeValueService values = FacialEverytimeValueService.getInstance(app);

        Robolectric.buildService(FacialRemoteService.class).create();
        FacialServiceScheduler scheduler = new FacialServiceScheduler(app, null);
        idle(1);
        FacialEverytimeValue run = scheduler.startFacialMask("etkmv2M1", "AA:BB:CC:00:00:01", 0);
        idle(1);
        Robolectric.buildService(FacialRemoteService.class).create(); // restarted by the system: keeps the run
        assertTrue(shadowOf(notices).getNotification(AbstractFacialService.FOREGROUND_NOTICE_ID) != null);
        idle(720);
        for (int i = 0; i < 200 && values.queryCurrentFacialEverytimeValue(run.getId()) != null; i++) {
            idle(0);
            Thread.sleep(10);
        }
        assertNull(values.queryCurrentFacialEverytimeValue(run.getId()));
        assertEquals(1, records());
        Notification finish = shadowOf(notices).getNotification(AbstractFacialService.FACIAL_FINISH_NOTICE_ID);
        assertEquals("本次体验已结束，当前使用完毕后请及时关闭主机电源并放回到主机盒中，以免影响您下次使用。",
                shadowOf(finish).getContentText());
        finish.contentIntent.send(); // tap
        idle(0);
        assertEquals(TDDSMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(notices).getNotification(AbstractFacialService.FOREGROUND_NOTICE_ID));

        FacialEverytimeValue cancelled = scheduler.startFacialMask("etkmv2M1", "AA:BB:CC:00:00:01", 0);
        idle(100);
        scheduler.cancelFacialMask();
        assertNull(values.queryCurrentFacialEverytimeValue(cancelled.getId()));
        idle(720);
        CacheServiceInterface.init(app);
        for (int i = 0; i < 100; i++) {
            idle(0);
            Thread.sleep(10);
        }
        assertEquals(1, records());
        assertNull(shadowOf(notices).getNotification(AbstractFacialService.FOREGROUND_NOTICE_ID));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void login(TDDSApplication app) throws Exception {
        post("/sms/login/send", "contact", "13800000001");
        JSONObject reply = post("/login", "contact", "13800000001", "verifyCode", server.lastSmsCode("13800000001"));
        user = JSON.parseObject(reply.getString("userdata"), AppUser.class);
        user.setToken(reply.getString("token"));
        user.setLoginTime(new Date());
        AppConfig.setCurrentUserId(app, user.getUserId());
        app.saveAppUser(user);
    }

    private int records() throws Exception {
        return post("/user/userRank").getIntValue("count");
    }

    private JSONObject post(String path, String... keyValues) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        params.put("sign", SignUtil.sign(params));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        if (user != null) {
            c.setRequestProperty("userId", String.valueOf(user.getAppUserHttpHeaderId()));
            c.setRequestProperty("token", user.getToken());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return JSON.parseObject(bytes.toString("UTF-8"));
    }
}
