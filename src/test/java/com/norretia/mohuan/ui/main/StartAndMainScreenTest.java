/*
 * Robolectric tests of the app's start screens and main screen, all against one stub server per
 * class. setUp re-points HttpAPI at that server, because a test can switch the URL. It also
 * removes any user left by an earlier test, mounts external storage and binds services. main
 * builds TDDSMainActivity through setup. logIn stores a user without asking the server.
 * startedScreen, awaitStart and clearStartedScreens read or drain the shadow application's queue
 * of started intents, and idleClock advances the main looper clock. The tests cover the guide, the
 * launch image, red dots, an expired login, the left menu, the parlor page, a forced update and
 * the exit prompt.
 */
package com.norretia.mohuan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.business.AdActivity;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.main.viewmodel.ViewTDDSBeautyParlor;
import com.norretia.mohuan.ui.me.AboutUsActivity;
import com.norretia.mohuan.ui.me.HelpActivity;
import com.norretia.mohuan.ui.me.InfoFeedbackActivity;
import com.norretia.mohuan.ui.me.MaskSettingActivity;
import com.norretia.mohuan.ui.me.MyMessageActivity;
import com.norretia.mohuan.ui.me.PersonSettingActivity;
import com.norretia.mohuan.ui.start.GuideActivity;
import com.norretia.mohuan.ui.start.SplashActivity;
import com.norretia.mohuan.widget.CustomDialog;
import com.selderex.library.cache.AreaBiz;
import com.selderex.library.common.AppConfig;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.widget.DialogConfirm;
import com.selderex.library.widget.DialogUpdate;
import com.sellevan.library.util.MD5Util;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.function.Predicate;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest {

    /**
     * Static, because one server is started for the whole class in startServer.
     */
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Reset on every test, because
        // aForcedNewerVersionShowsTheUpdateDialogAndItsDownloadInstalls points the URL at its own
        // server.
        HttpAPI.URL = server.url();
        app = RuntimeEnvironment.getApplication();
        // the database helper is one per process: no user left from another test, stored or loaded
        ((XDMApplication) app).clearAllLoginAppUser();
        ((XDMApplication) app).saveAppUser(null);
        // With storage mounted, the launch image can be saved under the external storage
        // directory, where the launch-image test looks for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.bindServices();
    }

    @After
    public void tearDown() {
        ((XDMApplication) app).clearAllLoginAppUser();
    }

    /**
     * setup takes the activity through create, start, resume and visible.
     */
    private static TDDSMainActivity main() {
        return Robolectric.buildActivity(TDDSMainActivity.class).setup().get();
    }

    /**
     * The token was never issued by this server. anExpiredLoginLeadsToTheLoginScreen relies on the
     * server turning it down. Each test passes its own user id.
     */
    private void logIn(long userId) {
        AppUser user = new AppUser();
        user.setUserId(userId);
        user.setToken("token-of-an-earlier-run");
        user.setLoginTime(new Date());
        ((XDMApplication) app).saveAppUser(user);
    }

    /**
     * Pops one intent from the queue; null means no screen has been started since the last read.
     */
    private String startedScreen() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Runs the main looper until the app starts a screen that fits (skipping the permission request). */
    private Intent awaitStart(Predicate<Intent> fits) {
        // A one-element array lets the lambda hand the matching intent back.
        Intent[] found = new Intent[1];
        assertTrue(Screens.idleUntil(() -> {
            // Intents that do not fit are taken off the queue and are gone for any later check.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (fits.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /**
     * Empties the queue, so the next startedScreen sees only what the following step starts.
     */
    private void clearStartedScreens() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static void idleClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        GuideActivity guide = Screens.open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.ActivityGuide_viewPager);
        LinearLayout dots = guide.findViewById(R.id.ActivityGuide_llDot);
        // The guide has three pages. Moving to the last page must disable its own dot and leave
        // the first dot enabled.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        guide.findViewById(R.id.ActivityGuide_tvSkip).performClick();
        Screens.open(TDDSMainActivity.class);
        assertTrue(guide.isFinishing());
        // Skipping the guide clears the first-start flag, so the next launch takes the later-start
        // path.
        assertFalse(AppConfig.isFirstStartApp(app));
        // the first start imports the area tree from the server
        assertTrue(Screens.idleUntil(() -> "广东省广州市天河区".equals(AreaBiz.findProvinceCityCountry(app, "440106"))));
    }

    @Test
    public void laterStartShowsTheLaunchImageTheServerNamedThenTheMainScreen() {
        // Not a first start, so the splash hands over to AdActivity instead of the guide.
        AppConfig.setFirstStartApp(app, false);
        // an earlier main screen fetched the image that /common/launch/images names
        main();
        // The stored name is the MD5 of the image's full URL on this server.
        String name = MD5Util.encodeByMD5(server.url() + "/img/launch.png");
        assertTrue(Screens.idleUntil(() -> name.equals(AppConfig.getADurl(app))));
        // Drops whatever the main screen started, so startedScreen below only sees what the ad
        // screen starts.
        clearStartedScreens();

        Robolectric.buildActivity(SplashActivity.class).setup();
        AdActivity ad = Screens.open(AdActivity.class);
        // Runs pending main-thread work so the saved image gets set on the view.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = ad.findViewById(R.id.adImg);
        // The image is read from <external storage>/Boohee/<name>.png.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Boohee"), name + ".png");
        assertEquals(file.getPath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
        // Before its timer runs out, the ad screen starts nothing.
        assertNull(startedScreen());

        // After 3 s the ad screen opens the main screen and finishes itself.
        idleClock(3);
        Screens.open(TDDSMainActivity.class);
        assertTrue(ad.isFinishing());

        // a tap on the image leaves at once, and the main screen opens only then
        clearStartedScreens();
        ActivityController<AdActivity> tapped = Robolectric.buildActivity(AdActivity.class).setup();
        tapped.get().findViewById(R.id.adLayout).performClick();
        assertEquals(TDDSMainActivity.class.getName(), startedScreen());
        // Destroyed after the tap. The 3 s that follow must start no second main screen, so the
        // tap cancels the timer.
        tapped.pause().stop().destroy();
        idleClock(3);
        assertNull(startedScreen());
    }

    @Test
    public void mainScreenShowsItsHeaderAndTheServersRedDots() {
        // notices arrived since the user last read them; the server has a newer version
        AppConfig.setLastReadNewMessageMillis(app, System.currentTimeMillis() / 1000 - 60L * 86400);
        TDDSMainActivity main = main();
        TextView title = main.findViewById(R.id.MainViewHeadBar_tvTitle);
        View headDot = main.findViewById(R.id.MainViewHeadBar_ivNewMessage);
        View menuUpdateDot = main.findViewById(R.id.ViewTDDSMainLeftMenu_ivUpdate);
        assertTrue(title.getText().length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.MainViewHeadBar_llLeftLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.MainViewHeadBar_llRightLayout).getVisibility());

        // Both dots depend on server replies, so the looper is idled until they appear.
        assertTrue(Screens.idleUntil(() -> headDot.getVisibility() == View.VISIBLE && menuUpdateDot.getVisibility() == View.VISIBLE));
        // A further 300 ms checks that the dot stays shown rather than only flashing.
        Screens.idleFor(300);
        assertEquals(View.VISIBLE, headDot.getVisibility());
        assertTrue(AppConfig.getNewMessageFlag(app));
    }

    @Test
    public void anExpiredLoginLeadsToTheLoginScreen() {
        // The token stored for this user was never issued by the server, so the main screen's
        // requests lead to LoginActivity.
        logIn(424242);
        main();
        awaitStart(i -> i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName()));
    }

    @Test
    public void eachLeftMenuEntryOpensItsScreenAndTheLoginGatedOnesAskForALogin() {
        TDDSMainActivity main = main();
        clearStartedScreens();
        // Without a stored user, the head image leads to LoginActivity and the other three entries
        // open their own screens.
        int[] open = {R.id.ViewTDDSMainLeftMenu_ivHeadImage, R.id.ViewTDDSMainLeftMenu_rlMyMessage,
                R.id.ViewTDDSMainLeftMenu_rlHelp, R.id.ViewTDDSMainLeftMenu_rlAboutUs};
        Class<?>[] screens = {LoginActivity.class, MyMessageActivity.class, HelpActivity.class, AboutUsActivity.class};
        for (int i = 0; i < open.length; i++) {
            main.findViewById(open[i]).performClick();
            assertEquals(screens[i].getName(), startedScreen());
        }

        // Each gated entry shows a dialog first and starts nothing. Two seconds later the dialog
        // is gone and LoginActivity has been started.
        int[] gated = {R.id.ViewTDDSMainLeftMenu_rlFacialDoc, R.id.ViewTDDSMainLeftMenu_rlFacialSetting,
                R.id.ViewTDDSMainLeftMenu_rlInfoFeedBack};
        for (int id : gated) {
            main.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
            assertEquals("请您先登录", ((TextView) dialog.findViewById(R.id.dialogTxt)).getText().toString());
            assertNull(startedScreen());
            idleClock(2);
            assertFalse(dialog.isShowing());
            assertEquals(LoginActivity.class.getName(), startedScreen());
        }

        // The user is stored without rebuilding the main screen, and the same entries then open
        // their own screens. The menu checks login at click time.
        logIn(424243);
        int[] loggedIn = {R.id.ViewTDDSMainLeftMenu_ivHeadImage, R.id.ViewTDDSMainLeftMenu_rlFacialDoc,
                R.id.ViewTDDSMainLeftMenu_rlFacialSetting, R.id.ViewTDDSMainLeftMenu_rlInfoFeedBack};
        Class<?>[] theirs = {PersonSettingActivity.class, TddMainContainerChartActivity.class, MaskSettingActivity.class,
                InfoFeedbackActivity.class};
        for (int i = 0; i < loggedIn.length; i++) {
            main.findViewById(loggedIn[i]).performClick();
            assertEquals(theirs[i].getName(), startedScreen());
        }
    }

    @Test
    public void rightHeaderButtonShowsTheParlorPageAtTheUsersUrl() {
        logIn(424244);
        // The parlor page URL is built from this parlor id and the stored user id.
        AppFacialConfig.setParlorId(app, 7);
        TDDSMainActivity main = main();
        View parlor = main.findViewById(R.id.ActivityTDDSMain_llBeautyParlorView);
        assertEquals(View.GONE, parlor.getVisibility());

        main.findViewById(R.id.MainViewHeadBar_llRightLayout).performClick();
        assertEquals(View.VISIBLE, parlor.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ActivityTDDSMain_llTDDmainView).getVisibility());
        android.webkit.WebView web = main.findViewById(R.id.rankingWeb);
        assertEquals(HttpAPI.getBeautySalonH5(424244, 7), shadowOf(web).getLastLoadedUrl());

        // the page's share link calls the JS bridge, which opens the share popup
        ((ViewTDDSBeautyParlor) shadowOf(web).getJavascriptInterface("login")).share("http://p/1", "店", "描述");
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // The parlor view's own right button hides the parlor again.
        main.findViewById(R.id.ViewTDDSBeautyParlor_llRightLayout).performClick();
        assertEquals(View.GONE, parlor.getVisibility());
    }

    @Test
    public void aForcedNewerVersionShowsTheUpdateDialogAndItsDownloadInstalls() throws Exception {
        // Copies the stub seed with version.isForcedUpdate set to 1 into a temporary file.
        File seed = File.createTempFile("seed", ".json");
        JSONObject json = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        json.getJSONObject("version").put("isForcedUpdate", 1);
        Files.write(seed.toPath(), json.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The property is set only around this start, so servers started later use the default
        // seed.
        System.setProperty("stub.seed", seed.getPath());
        StubServer forced = StubServer.start(0);
        System.clearProperty("stub.seed");
        try {
            HttpAPI.URL = forced.url();
            main();
            assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertTrue(((TextView) update.findViewById(R.id.DialogUpdate_tvVersion)).getText().toString().contains("1.1.0"));
            // A full key press of back, down then up, must leave a forced update dialog on screen.
            update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(update.isShowing());

            // The forced button starts the download. awaitStart then waits for the ACTION_VIEW
            // intent that installs the downloaded file.
            update.findViewById(R.id.DialogUpdate_rlForceView).performClick();
            Intent install = awaitStart(i -> Intent.ACTION_VIEW.equals(i.getAction()));
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            assertEquals("customer_2.0.apk", apk.getName());
            // A length above zero shows the file was actually downloaded, not only named.
            assertTrue(apk.length() > 0);
        } finally {
            forced.stop();
        }
    }

    @Test
    public void backAsksBeforeExiting() {
        TDDSMainActivity main = main();
        // Only the down event is sent, and it alone opens the confirm dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogConfirm && ask.isShowing());
        assertEquals("您确定退出魔幻客户端  ?", ((TextView) ask.findViewById(R.id.DialogConfirm_tvMessage)).getText().toString());
        // Cancel closes the dialog and leaves the activity running; Submit finishes it.
        ask.findViewById(R.id.DialogConfirm_tvCancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogConfirm_tvSubmit).performClick();
        assertTrue(main.isFinishing());
    }
}
