/*
 * Tests the app's push handling by broadcasting intents shaped like MiPush and JPush deliveries to
 * the app's own receivers. Each test then drains the main looper and checks stored messages,
 * config flags, broadcasts, dialogs and started activities. miPush and jPush build and deliver the
 * intents, and sent scans the broadcasts the shadow application has recorded. Tests that reach the
 * network point the static HttpAPI.URL at a StubServer and stop it in finally.
 */
package com.norretia.mohuan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selderex.library.cache.service.impl.PushMessageServiceImpl;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.PushMessage;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.WebActivity;
import com.selderex.library.ui.XDMApplication;
import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import stubserver.StubServer;

/** Pushes handed to the app's receivers the way the MiPush and JPush SDKs hand them over. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Action prefix of the broadcasts aimed at the main screen; tests append "LOGIN" or
     * "FEEDBACK".
     */
    private static final String P_ = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_";

    private final XDMApplication app = (XDMApplication) RuntimeEnvironment.getApplication();

    /** A MiPush message: data = the server's PushMessage JSON; passThrough 1, else a notification. */
    private void miPush(String action, String url, int passThrough) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("m1");
        message.setTitle("title");
        message.setContent("content");
        message.setPassThrough(passThrough);
        // The url is spliced into the JSON unescaped, so it must hold no double quote or
        // backslash.
        message.setExtra(Collections.singletonMap("data", "{\"id\":5,\"content\":\"hello\",\"url\":\"" + url + "\",\"recordCreateTime\":1700000000}"));
        // setPackage keeps the broadcast inside this app; the receiver reads the message back from
        // the KEY_MESSAGE extra.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(MiPushMessage.KEY_MESSAGE, message));
        // Idling runs onReceive and whatever it posts to the main looper, so the caller's asserts
        // see the finished result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void jPush(String action, String url) {
        // Both the category and the target package are the app's package name.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // With a null url the key is left out entirely, giving
        // {"extraData":{"id":6,"content":"hello"}}.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extraData\":{\"id\":6,\"content\":\"hello\""
                + (url == null ? "" : ",\"url\":\"" + url + "\"") + "}}");
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 42);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True if any broadcast recorded so far carried this action; order and repeats are ignored.
     */
    private boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    /** Kick-out: a pass-through for the logged-in user with another token logs out; the main screen then opens login. */
    @Test
    public void kickOutLogsOutAndOpensLogin() throws Exception {
        StubServer server = StubServer.start(0);
        HttpAPI.URL = server.url();
        try {
            Screens.bindServices();
            // The main screen must exist so that something handles the logout broadcast and opens
            // the login screen.
            Robolectric.buildActivity(TDDSMainActivity.class).setup();
            AppUser user = JSON.parseObject("{\"userId\":7,\"realName\":\"Ann\"}", AppUser.class);
            user.setToken("mine");
            user.setLoginTime(new Date());
            app.saveAppUser(user);

            // Neither push matches a kick-out: the first names user 8 rather than 7, and the
            // second repeats the user's own token "mine".
            miPush(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, "xiangdemei://login/kick/8/other", 1);
            miPush(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, "xiangdemei://login/kick/7/mine", 1);
            assertTrue(app.isLogin());
            assertFalse(sent(P_ + "LOGIN"));
            // Drains the started activities so the check below only sees activities started after
            // the real kick-out.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }

            // Same user 7 with a different token, which is the only case that logs out.
            miPush(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, "xiangdemei://login/kick/7/other", 1);
            assertFalse(app.isLogin());
            assertNull(app.getAppUser());
            // The current user id survives the logout even though the stored user is cleared.
            assertEquals(7, AppConfig.getCurrentUserId(app));
            TextView said = ShadowDialog.getLatestDialog().findViewById(R.id.dialogTxt);
            assertEquals("当前账号已在其他手机登录，请重新登录", said.getText().toString());
            // Two seconds on the clock let the delayed step after the dialog start the login
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            boolean login = false;
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Implicit intents have no component, so the check guards against null before it
                // compares class names.
                login |= LoginActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName());
            }
            assertTrue(login);
        } finally {
            server.stop();
        }
    }

    /** Feedback reply arriving: the feedback flag is stored and the main screen and feedback page are told. */
    @Test
    public void feedbackReplyLightsFeedbackDot() throws Exception {
        // passThrough 0 with ACTION_MESSAGE_ARRIVED is a notification arriving, not being tapped.
        miPush(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, "xiangdemei://feedback/reply/new", 0);
        assertTrue(AppConfig.getFeedbackMessageState(app));
        Intent dot = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last FEEDBACK broadcast; if none was sent, dot stays null and the next
            // line fails the test.
            if ((P_ + "FEEDBACK").equals(i.getAction())) dot = i;
        }
        assertTrue(dot.getBooleanExtra("isNew", false));
        assertTrue(sent("com.selderex.xdm.customer.ui.login.BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION"));
    }

    /** Upgrade: a tapped JPush upgrade notification runs the version check against the server. */
    @Test
    public void upgradePushChecksVersion() throws Exception {
        StubServer server = StubServer.start(0);
        HttpAPI.URL = server.url();
        try {
            jPush(JPushInterface.ACTION_NOTIFICATION_OPENED, "xiangdemei://version/upgrade");
            // Polls for up to 100 × 50 ms = 5 s. The sleep gives the HTTP reply time on its own
            // thread, and the idle runs the callbacks it posts to the main looper.
            for (int i = 0; i < 100 && !AppConfig.getUpdateState(app); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(AppConfig.getUpdateState(app)); // the server's 1.1.0 is newer than the installed 1.0.0
        } finally {
            server.stop();
        }
    }

    /** A JPush notification whose extraData has no url is stored all the same. */
    @Test
    public void jPushWithoutUrlIsStored() throws Exception {
        jPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        PushMessage stored = null;
        // The database can hold messages from other pushes, so the test picks the one stored
        // without a url.
        for (PushMessage m : new PushMessageServiceImpl(app).findAll()) {
            if (m.getUrl() == null) stored = m;
        }
        assertEquals("hello", stored.getContent());
    }

    /** Web link: stored in pushmessage on arrival; tapping the notification opens the page. */
    @Test
    public void webLinkStoredAndOpened() throws Exception {
        String url = "https://news.example/a?x=1";
        miPush(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, url, 0);
        PushMessage stored = null;
        for (PushMessage m : new PushMessageServiceImpl(app).findAll()) {
            if (url.equals(m.getUrl())) stored = m;
        }
        assertEquals("hello", stored.getContent());
        assertEquals("m1", stored.getPushMsgId());
        // Arrival only stores the message; no screen opens yet.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same message delivered as a tapped notification now opens the page.
        miPush(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, url, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.ActivityWeb_webView);
        // The page adds a t_random_alan_api parameter with "&", because the url already has the
        // query "?x=1".
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "&t_random_alan_api="));
    }
}
