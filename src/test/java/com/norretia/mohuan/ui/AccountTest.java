/*
 * Robolectric tests of the account screens against a stub server that is started fresh on a free
 * port for each test. setUp points both the app's API base and the WeChat host of LoginActivity at
 * that server, so every network call in a test reaches it. Each test presses buttons on real
 * screens, then checks the results: the stored user, the server's own answers through the signed
 * post helper, the intents that were started, and the toasts. The helper nextStarted drains the
 * started-activity queue to find a screen. await keeps the fake clock and real time moving
 * together while server threads answer. finishAndDestroy waits for a screen to close itself.
 */
package com.norretia.mohuan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.comm.AppConfig;
import com.norretia.mohuan.rqcoding.activity.CaptureActivity;
import com.norretia.mohuan.ui.binding.AddInfoActivity;
import com.norretia.mohuan.ui.business.BeautySalonUsersActivity;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.norretia.mohuan.ui.me.BandPhoneActivity;
import com.norretia.mohuan.ui.me.PersonNicknameActivity;
import com.norretia.mohuan.ui.me.PersonSettingActivity;
import com.norretia.mohuan.wxapi.WXEntryActivity;
import com.selderex.library.cache.service.impl.AppUserServiceImpl;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.util.SPUtil;
import com.selderex.library.util.SignUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Account jobs through the stub server: phone, QQ and WeChat login, WeChat share, avatar, nickname, parlor QR binding, phone binding, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;
    private TDDSApplication app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; server.url() reports the one actually used.
        server = StubServer.start(0);
        HttpAPI.URL = server.url();
        // The WeChat host is a static field too, so code exchanges during WeChat sign-in go to the
        // stub server.
        LoginActivity.WX_API_HOST = server.url();
        app = (TDDSApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weChatLoginTradesTheCodeAndShareAnswersTheSharingScreen() throws Exception {
        // Registers a package named com.tencent.mm with the shadow package manager, so a lookup
        // for it from the app finds it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // A sign-in code broadcast by another installed app signs no one in.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        ActivityController<LoginActivity> open = Robolectric.buildActivity(LoginActivity.class).setup();
        // The broadcast is sent from the other package's context, so its sender is that package
        // and not WeChat.
        app.createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent(LoginActivity._BROADCAST_RECEIVER_LOGIN_NOTIFICATION).putExtra("code", "other.1"));
        Screens.idleFor(3000); // the replies of a sign-in would arrive meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The login screen would finish on a sign-in, so staying open after the wait shows the
        // foreign code was ignored.
        assertFalse(open.get().isFinishing()); // a sign-in closes it
        // Tears this screen down so weChatSignIn starts from a fresh login screen.
        open.pause().stop().destroy();

        AppUser user = weChatSignIn();
        assertTrue(user.getUserId() > 0);
        assertFalse(user.getToken().isEmpty());
        // check posts /token/check with the user's id and token headers; "valid" true means the
        // server accepts the stored token.
        assertEquals(true, check(user).get("valid"));
        // The reminder settings were read (the server's isAdvise=1) before the screen closed.
        assertEquals(true, SPUtil.get(app, AppConfig.RemindAlarm, false));
        // The same WeChat user signs in again with a new code: the same account.
        assertEquals(user.getUserId(), weChatSignIn().getUserId());

        // A plain activity stands for the screen that starts the share.
        Activity sharing = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showWXShareActivity(sharing, "circle", "护肤小妙招", "http://example.org/a", "分享");
        Intent toShare = nextStarted(WXEntryActivity.class);
        assertEquals("share", toShare.getStringExtra("wxtype"));
        ActivityController<WXEntryActivity> share = Robolectric.buildActivity(WXEntryActivity.class, toShare).setup();
        // The second WXEntryActivity start, delivered as a new intent, stands for the share
        // result; handling it closes the screen and broadcasts the share action checked below.
        share.newIntent(nextStarted(WXEntryActivity.class));
        assertTrue(share.get().isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.selderex.xdm.customer.ui.login._BROADCAST_RECEIVER_SHARE_NOTIFICATION".equals(i.getAction())));
    }

    @Test
    public void scannedParlorIsBoundAndItsPageOpens() throws Exception {
        signInByPhone("13800000001");
        ActivityController<AddInfoActivity> addInfo = Robolectric.buildActivity(AddInfoActivity.class).setup();
        ((ImageView) addInfo.get().findViewById(R.id.ActivityPersonSetting_civHead)).setImageDrawable(new ColorDrawable(Color.RED));
        addInfo.get().findViewById(R.id.ActivityLogin_btnLogin).performClick();
        ShadowActivity shadowAddInfo = shadowOf(addInfo.get());
        // A one-element array lets the lambda store its find, since locals captured by lambdas
        // must be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Drains every start-for-result queued so far and keeps the last one aimed at the
            // scanner; the loop is re-run on each await round until one appears.
            for (ShadowActivity.IntentForResult r; (r = shadowAddInfo.getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(CaptureActivity.class.getName())) {
                    started[0] = r;
                }
            }
            return started[0] != null;
        });
        ShadowActivity.IntentForResult toScanner = started[0];
        // The add-info screen expects the scanner's answer under request code 1003.
        assertEquals(1003, toScanner.requestCode);

        // A code that names no parlor is refused; a parlor's link is bound and its page loaded.
        shadowAddInfo.receiveResult(toScanner.intent, Activity.RESULT_OK, scan(toScanner.intent, "hello"));
        assertEquals("无效的美容院二维码", ShadowToast.getTextOfLatestToast());
        // After the refusal, no parlor screen was started.
        assertNull(nextStarted(BeautySalonUsersActivity.class));
        // a parlor the server does not know: its answer is shown
        shadowAddInfo.receiveResult(toScanner.intent, Activity.RESULT_OK, scan(toScanner.intent, "http://beauty.example/parlor?parlorId=0"));
        // The parlor screen is built from the intent it was started with, so it asks the server
        // for parlor 0 and shows the server's answer as a toast.
        Robolectric.buildActivity(BeautySalonUsersActivity.class, nextStarted(BeautySalonUsersActivity.class)).setup();
        await(() -> "美容院不存在".equals(ShadowToast.getTextOfLatestToast()));
        shadowAddInfo.receiveResult(toScanner.intent, Activity.RESULT_OK, scan(toScanner.intent, "http://beauty.example/parlor?parlorId=42"));
        BeautySalonUsersActivity parlor = Robolectric.buildActivity(BeautySalonUsersActivity.class,
                nextStarted(BeautySalonUsersActivity.class)).setup().get();
        WebView page = parlor.findViewById(R.id.rankingWeb);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("parlorId=42"));

        // the bound parlor is kept: the main screen's right header button opens its page
        Screens.bindServices();
        TDDSMainActivity main = Robolectric.buildActivity(TDDSMainActivity.class).setup().get();
        main.findViewById(R.id.MainViewHeadBar_llRightLayout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ActivityTDDSMain_llBeautyParlorView).getVisibility());
        assertTrue(shadowOf((WebView) main.findViewById(R.id.rankingWeb)).getLastLoadedUrl().endsWith("parlorId=42"));
    }

    @Test
    public void boundPhoneIsKeptInStorage() throws Exception {
        // The QQ login goes straight to the server with no user headers; its reply is stored as
        // the signed-in user.
        JSONObject reply = post("/third/qq/login", null, "channel", "qq", "openId", "qq-open-1", "accessToken", "t1");
        saveUser(reply);
        ActivityController<BandPhoneActivity> band = Robolectric.buildActivity(BandPhoneActivity.class).setup();
        assertNotNull(new AppUserServiceImpl(app).findLoginAppUser());
        ((EditText) band.get().findViewById(R.id.ActivityLogin_etPhone)).setText("13900000002");
        band.get().findViewById(R.id.ActivityLogin_tvTime).performClick();
        // The SMS is sent by the server thread, so the test waits until the stub has recorded a
        // code for the number.
        await(() -> server.lastSmsCode("13900000002") != null);
        ((EditText) band.get().findViewById(R.id.ActivityLogin_etCode)).setText(server.lastSmsCode("13900000002"));
        band.get().findViewById(R.id.ActivityLogin_btnLogin).performClick();
        // Waiting for the screen to close means the bind reply has been handled before the stored
        // user is read.
        finishAndDestroy(band);
        assertEquals("13900000002", new AppUserServiceImpl(app).findLoginAppUser().getContact());
    }

    @Test
    public void logoutReachesTheServerBeforeTheScreenCloses() throws Exception {
        AppUser user = signInByPhone("13800000003");
        ActivityController<PersonSettingActivity> settings = Robolectric.buildActivity(PersonSettingActivity.class).setup();
        settings.get().findViewById(R.id.ActivityPersonSetting_btnLogout).performClick();
        // The logout button only opens a confirm dialog; this click confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogTakePhotos_tvConfirm).performClick();
        finishAndDestroy(settings);
        // After logout, the server answers the old token with code 999, which shows the logout
        // call reached it.
        assertEquals(999, check(user).getIntValue("code"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneLoginWithTheTextedCodeStoresTheUserAndOpensCompleteInfo() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("hideThirdPartyLogin", true);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        EditText etPhone = login.get().findViewById(R.id.ActivityLogin_etPhone);
        TextView tvTime = login.get().findViewById(R.id.ActivityLogin_tvTime);
        // Ten digits: no code can be asked for and login is refused.
        etPhone.setText("1380000000");
        assertFalse(tvTime.isEnabled());
        login.get().findViewById(R.id.ActivityLogin_btnLogin).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        etPhone.setText("13800000004");
        assertTrue(tvTime.isEnabled());
        tvTime.performClick();
        await(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // While the resend countdown runs, the button shows seconds such as "59s"; 60 fake seconds
        // later it offers to resend.
        assertTrue(tvTime.getText().toString().matches("\\d+s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送验证码", tvTime.getText().toString());

        String code = server.lastSmsCode("13800000004");
        EditText etCode = login.get().findViewById(R.id.ActivityLogin_etCode);
        // Picks a wrong code that surely differs from the texted one: 111111 if the server sent
        // 000000, otherwise 000000.
        etCode.setText(code.equals("000000") ? "111111" : "000000");
        login.get().findViewById(R.id.ActivityLogin_btnLogin).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        etCode.setText(code);
        login.get().findViewById(R.id.ActivityLogin_btnLogin).performClick();
        finishAndDestroy(login);

        AppUser user = new AppUserServiceImpl(app).findLoginAppUser();
        assertEquals("13800000004", user.getContact());
        // The stored user's token is accepted by the server, so the login reply was saved whole.
        assertEquals(true, check(user).get("valid"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN_OK".equals(i.getAction())));
        assertNotNull(nextStarted(AddInfoActivity.class)); // a new user has no parlor yet
    }

    @Test
    public void qqLoginSignsInThroughTheServerAndOpensMain() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.ActivityLogin_ivQQlogin).performClick();
        finishAndDestroy(login);
        AppUser user = app.getAppUser();
        assertEquals(user.getUserId(), check(user).getLongValue("userId"));
        assertNotNull(nextStarted(TDDSMainActivity.class));
    }

    @Test
    public void croppedAvatarIsUploadedAndKept() throws Exception {
        saveUser(post("/third/qq/login", null, "channel", "qq", "openId", "qq-open-2", "accessToken", "t2"));
        ActivityController<PersonSettingActivity> settings = Robolectric.buildActivity(PersonSettingActivity.class).setup();
        settings.get().findViewById(R.id.ActivityPersonSetting_civHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogTakePhotos_tvAlbum).performClick();
        ShadowActivity shadow = shadowOf(settings.get());
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        // The album answer carries the picked file path in "data"; the screen then asks for a
        // crop.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("data", "/sdcard/DCIM/picked.png"));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        // The crop target is whatever file uri the screen put under EXTRA_OUTPUT; writing the
        // bytes there stands for the cropper's output.
        Files.write(Paths.get(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Waits until the app user's head image points into the server's /files/ area, that is,
        // until the upload was answered.
        await(() -> app.getAppUser().getHeadImg().contains("/files/"));
        String headImg = new AppUserServiceImpl(app).findLoginAppUser().getHeadImg();
        // Downloads the stored head image URL; the bytes must equal the ones written, so the
        // upload was whole and unchanged.
        try (InputStream in = new URL(headImg).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void nicknameIsChangedOnTheServerButNotWhenEmpty() throws Exception {
        saveUser(post("/third/qq/login", null, "channel", "qq", "openId", "qq-open-3", "accessToken", "t3"));
        ActivityController<PersonNicknameActivity> nick = Robolectric.buildActivity(PersonNicknameActivity.class).setup();
        EditText etNickname = nick.get().findViewById(R.id.ActivityPersonNickname_etNickname);
        // Spaces only: the name is taken as empty, so no request may be sent.
        etNickname.setText("   ");
        nick.get().findViewById(R.id.ViewHeadBar_llRightLayout).performClick();
        // The progress HUD would be added to the screen while a change is sent, so its absence
        // shows nothing was sent.
        assertNull(nick.get().findViewById(R.id.SVProgress_llBox)); // no "正在修改..." HUD: nothing was sent

        etNickname.setText("小美");
        nick.get().findViewById(R.id.ViewHeadBar_llRightLayout).performClick();
        finishAndDestroy(nick);
        assertEquals("小美", new AppUserServiceImpl(app).findLoginAppUser().getRealName());
        // A fresh login returns the server's stored profile, so the new name was saved on the
        // server and not only locally.
        JSONObject again = post("/third/qq/login", null, "channel", "qq", "openId", "qq-open-3", "accessToken", "t4");
        assertEquals("小美", again.getJSONObject("userdata").getString("realName"));
    }

    // ------------------------------------------------------------------------------------------

    /** Login screen → WeChat → its answer with the sign-in code; the user the app then holds. */
    private AppUser weChatSignIn() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.ActivityLogin_ivWechatLogin).performClick();
        Intent toWeChat = nextStarted(WXEntryActivity.class);
        assertEquals("login", toWeChat.getStringExtra("wxtype"));
        // The login screen passes its own screen number, 1001, so the answer can be routed back to
        // it.
        assertEquals(1001, toWeChat.getIntExtra("_object_data", 0)); // the screen number the login screen gave
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, toWeChat).setup();
        // The second start aimed at WXEntryActivity carries the sign-in code; handling it finishes
        // the entry screen, and the login screen then finishes once sign-in completes.
        entry.newIntent(nextStarted(WXEntryActivity.class)); // WeChat's answer with the sign-in code
        assertTrue(entry.get().isFinishing());
        finishAndDestroy(login);
        return app.getAppUser();
    }

    /** Runs the scanner the intent starts on a camera frame holding a QR code of text; its answer. */
    private static Intent scan(Intent toScanner, String text) throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup().get();
        scanner.surfaceCreated(((android.view.SurfaceView) scanner.findViewById(R.id.CaptureActivity_preview)).getHolder());
        // The frame is sized to the camera's preview size, so the scanner reads it as a real
        // preview frame.
        android.hardware.Camera.Size size = android.hardware.Camera.open().getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by chroma at half the size, hence width ×
        // height × 3 / 2 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 everywhere gives mid-grey luma and neutral chroma, so only the drawn code stands
        // out.
        Arrays.fill(nv21, (byte) 128);
        // Worked numbers for a 640×480 preview: side = 480 × 3 / 4 = 360, left = (640 − 360) / 2 =
        // 140, top = (480 − 360) / 2 = 60, so the code sits centred.
        int side = Math.min(size.width, size.height) * 3 / 4, left = (size.width - side) / 2, top = (size.height - side) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luma plane is written: dark modules as 20 and light ones as 235, so the
                // code has strong contrast against the grey.
                nv21[(top + y) * size.width + left + x] = (byte) (qr.get(x, y) ? 20 : 235);
            }
        }
        // One frame must be enough: the scanner has to decode it, set RESULT_OK and finish, or the
        // assertions below fail.
        scanner.onPreviewFrame(nv21, null);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    /**
     * Asks the server to text a code, then logs in with the code the stub recorded for that number
     * and stores the result as the app user.
     */
    private AppUser signInByPhone(String phone) throws Exception {
        post("/sms/login/send", null, "contact", phone);
        return saveUser(post("/login", null, "contact", phone, "verifyCode", server.lastSmsCode(phone)));
    }

    /**
     * The user fields come from "userdata" and the token from the top level of the reply; the
     * login time is set to now before the user is saved.
     */
    private AppUser saveUser(JSONObject loginReply) {
        AppUser user = JSON.parseObject(loginReply.getJSONObject("userdata").toJSONString(), AppUser.class);
        user.setToken(loginReply.getString("token"));
        user.setLoginTime(new Date());
        app.saveAppUser(user);
        return user;
    }

    private JSONObject check(AppUser user) throws Exception {
        return post("/token/check", user);
    }

    /** A signed form POST to the stub server, as the app sends it. */
    private JSONObject post(String path, AppUser user, String... kv) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        params.put("sign", SignUtil.sign(params));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (user != null) {
            c.setRequestProperty("userId", "" + user.getUserId());
            c.setRequestProperty("token", user.getToken());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        // HttpURLConnection throws here on an error status, so a refused request fails the test
        // instead of returning JSON.
        try (InputStream s = c.getInputStream()) {
            s.transferTo(in);
        }
        return JSON.parseObject(in.toString("UTF-8"));
    }

    /**
     * Consumes the started-activity queue until it finds a start aimed at target, discarding the
     * others on the way; returns null once the queue is empty, and the discarded intents are not
     * seen by later calls.
     */
    private Intent nextStarted(Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits until the screen finishes itself, then lets the system destroy it, as Android does. */
    private static void finishAndDestroy(ActivityController<?> controller) throws Exception {
        await(() -> controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Runs the tasks that pausing, stopping and destroying the screen posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds, the server answering meanwhile. */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
