package com.norretia.mohuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.norretia.mohuan.ui.business.AdActivity;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.norretia.mohuan.ui.start.GuideActivity;
import com.norretia.mohuan.ui.start.SplashActivity;
import com.selderex.library.common.AppConfig;
import com.selderex.library.net.HttpAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubdevice.MaskDevice;
import stubserver.StubServer;

/**
 * Starts the app as a person would, under Robolectric: the stub server as its backend, the stand-in
 * mask switched on nearby, then the launcher. It walks through the first start (guide), the main
 * screen and its menu, a later start (launch image) and the exit prompt, printing what each screen
 * shows and writing a screenshot of each to target/app-run/. Not a test of its own (its name is
 * outside surefire's default includes); run it with
 * mvn -q -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    private static final File OUT = new File("target/app-run");
    private int shots;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            LoginActivity.WX_API_HOST = server.url();
            say("Stub server at " + server.url());
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            new MaskDevice("etkmv2M1", "AA:BB:CC:00:00:01").powerOn();
            say("Stand-in mask etkmv2M1 (AA:BB:CC:00:00:01) switched on");
            Screens.bindServices();

            say("\n== Launcher (first start)");
            Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
            GuideActivity guide = Screens.open(GuideActivity.class);
            show(guide, "guide, page 1");
            ViewPager pager = guide.findViewById(R.id.ActivityGuide_viewPager);
            pager.setCurrentItem(2);
            Screens.idleFor(100);
            show(guide, "guide, page 3 (last)");
            say("-> tap the last page");
            pager.getChildAt(pager.getChildCount() - 1).performClick();

            TDDSMainActivity main = Screens.open(TDDSMainActivity.class);
            Screens.idleUntil(() -> !"error".equals(AppConfig.getADurl(main)));
            idleClock(6);
            Screens.idleFor(300);
            show(main, "main screen (mask search ran 6 s)");

            say("-> tap the menu button");
            main.findViewById(R.id.MainViewHeadBar_llLeftLayout).performClick();
            idleClock(1);
            show(main, "left menu");
            say("-> tap \"面膜设置\" while logged out");
            main.findViewById(R.id.ViewTDDSMainLeftMenu_rlFacialSetting).performClick();
            Screens.idleFor(50);
            showDialog("please-log-in dialog");
            idleClock(3);
            Activity login = Screens.open(LoginActivity.class);
            show(login, "login");
            login.finish();

            say("\n== Launcher again (later start)");
            Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
            AdActivity ad = Screens.open(AdActivity.class);
            Screens.idleFor(100);
            show(ad, "launch image (" + AppConfig.getADurl(ad) + ".png, named by /common/launch/images)");
            idleClock(3);
            TDDSMainActivity main2 = Screens.open(TDDSMainActivity.class);
            Screens.idleFor(1500);
            show(main2, "main screen after the launch image");

            say("-> press back");
            main2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            showDialog("exit prompt");
        } finally {
            server.stop();
        }
    }

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void idleClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void show(Activity a, String what) throws Exception {
        View decor = a.getWindow().getDecorView();
        File f = Screens.screenshot(decor, new File(OUT, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName())));
        say("[" + a.getClass().getSimpleName() + "] " + what + ": " + Screens.texts(decor) + "  -> " + f.getPath());
    }

    private void showDialog(String what) throws Exception {
        Screens.idleFor(50);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            say("(no dialog shown) " + what);
            return;
        }
        View decor = d.getWindow().getDecorView();
        File f = Screens.screenshot(decor, new File(OUT, String.format("%02d-%s.png", ++shots, d.getClass().getSimpleName())));
        say("[" + d.getClass().getSimpleName() + "] " + what + ": " + Screens.texts(decor) + "  -> " + f.getPath());
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
