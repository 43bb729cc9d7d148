package com.norretia.mohuan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.event.CalendarEvent;
import com.norretia.mohuan.service.AbstractFacialService;
import com.norretia.mohuan.service.FacialRemoteService;
import com.norretia.mohuan.service.FacialService;
import com.norretia.mohuan.ui.RecStubUser;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.business.SkincareActivity;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.tool.GetRemindString;
import com.norretia.mohuan.widget.RotateArcView;
import com.selderex.library.cache.service.FacialEverytimeValueService;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.net.HttpAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubdevice.MaskDevice;
import stubserver.StubServer;

/** The mask jobs of the main screen, as a user taps them: stand-in masks, stub server. */
@RunWith(RobolectricTestRunner.class)
public class TDDSMainActivityMaskTest {

    private static final String MASK = "etkmv2-0000A1B2";
    private static final String OTHER = "etkmv2-0000C3D4";

    private TDDSApplication app;
    private StubServer server;
    private RecStubUser user;
    private ActivityController<TDDSMainActivity> controller;
    private TDDSMainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = (TDDSApplication) RuntimeEnvironment.getApplication();
        app.clearAllLoginAppUser(); // the app's database outlives a test
        // so does this singleton, which would send records with an earlier test's user
        ReflectionHelpers.setStaticField(FacialEverytimeValueService.class, "instance", null);
        // frames run as the clock moves, not on their own (a run's hearts would animate without end
        // inside one idle)
        ShadowChoreographer.setPaused(true);
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        server = StubServer.start(0);
        HttpAPI.URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Title tap with no mask on: "no result"; with two masks on, the list shows their last 8
     * characters; another user's running mask is refused and its run can't be taken over, a mask
     * switched off fails to connect, the free one connects with a check mark.
     */
    @Test
    public void findAndConnect() throws Exception {
        // user 42 runs the other mask from another phone
        MaskDevice other = new MaskDevice(OTHER, "AA:BB:CC:00:00:02");
        other.powerOn();
        FacialService phone = Robolectric.buildService(FacialService.class).create().get();
        idle(6);
        phone.connectBluetoothDevice("AA:BB:CC:00:00:02");
        idle(1);
        phone.startBluetoothDeviceFacial(42);
        idle(120);
        phone.setBluetoothDeviceFacialDisconnect();
        other.powerOff();
        idle(1);

        open();
        idle(11); // the search the service starts finds nothing
        assertEquals(View.VISIBLE, view(R.id.PopupBluetooth_llNoResult).getVisibility());
        assertEquals(View.GONE, view(R.id.PopupBluetooth_llHasResult).getVisibility());

        MaskDevice mask = new MaskDevice(MASK, "AA:BB:CC:00:00:01");
        mask.powerOn();
        other.powerOn();
        activity.findViewById(R.id.MainViewHeadBar_tvTitle).performClick();
        assertEquals("正在搜索设备  ", title());
        idle(6);
        assertEquals(View.VISIBLE, view(R.id.PopupBluetooth_llHasResult).getVisibility());
        ListView list = (ListView) view(R.id.PopupBluetooth_listView);
        assertEquals(2, list.getAdapter().getCount());

        tapItem(list, "0000C3D4");
        idle(2);
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(R.id.DialogBluetoothNoUser_tvMessage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(refusal.getText().toString().contains("请12分钟后重试")); // (720 - 121) / 60 + 3
        ShadowDialog.getLatestDialog().dismiss();
        tapCentre(); // the other user's run is not taken over
        assertEquals("该设备运行信息与您不符,暂无法操作!", ShadowToast.getTextOfLatestToast());

        mask.powerOff();
        tapItem(list, "0000A1B2");
        idle(2);
        assertEquals("设备连接失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTxt)).getText().toString());
        assertTrue(title().startsWith("等待连接"));
        ShadowDialog.getLatestDialog().dismiss();
        mask.powerOn();
        tapItem(list, "0000A1B2");
        idle(2);
        assertEquals("已连接 0000A1B2 ", title());
        assertEquals(View.GONE, view(R.id.PopupBluetooth_llMain).getVisibility());
        assertNotNull(itemNamed(list, "0000A1B2").getCompoundDrawables()[2]);
        assertNull(itemNamed(list, "0000C3D4").getCompoundDrawables()[2]);
    }

    /** Centre tap on a connected mask without a login: "please log in", then the login screen for the mask. */
    @Test
    public void startAsksForLoginFirst() throws Exception {
        new MaskDevice(MASK, "AA:BB:CC:00:00:01").powerOn();
        connect();

        tapCentre();
        assertEquals("请您先登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTxt)).getText().toString());
        idle(3);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isDoingMask", false));
    }

    /**
     * Unsent records go out when the main screen starts and on a network change; the home cards show
     * rank and total time, the days since the last mask, and the book opens the skincare list.
     */
    @Test
    public void unsentRecordsAndHomeCards() throws Exception {
        user = RecStubUser.login(server, app, "13800000001");
        FacialEverytimeValueService values = FacialEverytimeValueService.getInstance(app);
        long now = System.currentTimeMillis() / 1000;
        user.addRecord(now - 780, now - 60, 0.3, 0.4);
        FacialEverytimeValue first = values.prepareCurrentFacialEverytimeValue(user.userId, MASK, 800);
        open();
        waitFor(() -> values.queryCurrentFacialEverytimeValue(first.getId()) == null);
        assertEquals(2, records());
        waitFor(() -> ((TextView) view(R.id.gtv)).getText().toString().contains("1"));
        assertTrue(((TextView) view(R.id.gtv)).getText().toString().startsWith("全国第"));
        assertTrue(((TextView) view(R.id.allTimesTxt)).getText().toString().matches("总时长：0\\.[24]小时"));
        waitFor(() -> GetRemindString.tinyDayStr.equals(((TextView) view(R.id.remindTxt)).getText().toString()));
        assertEquals(View.GONE, view(R.id.dayTxt).getVisibility());

        FacialEverytimeValue second = values.prepareCurrentFacialEverytimeValue(user.userId, MASK, 1600);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> values.queryCurrentFacialEverytimeValue(second.getId()) == null);
        assertEquals(3, records());

        // A logs out (as the profile screen does it) and B logs in: B's own last mask (40 days ago,
        // before this month) counts, not A's
        app.clearAllLoginAppUser();
        app.sendBroadcast(new Intent(TDDSMainActivity._BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT));
        app.saveAppUser(null);
        idle(1);
        RecStubUser userB = RecStubUser.login(server, app, "13800000002");
        long last = now - 40 * 86400 - 60;
        userB.addRecord(last - 720, last, 0.3, 0.4);
        AppFacialConfig.setLastFacialMaskTimeMillis(app, last); // kept by the login screen, which then refreshes
        EventBus.getDefault().post(new CalendarEvent());
        waitFor(() -> GetRemindString.largeDayStr.equals(text(R.id.remindTxt)));
        assertTrue(text(R.id.dayTxt).contains("40"));

        view(R.id.ActivityTDDSMain_ivBook).performClick();
        idle(2);
        assertEquals(SkincareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Centre tap starts the run: countdown from 12:00 with hearts and the three stage hints; "增强"
     * takes no second step until the mask echoes the first, "减弱" steps back; an app started again
     * mid-run reconnects the saved mask and goes on (the closed screen's hearts stop); at the end the
     * finish popup shows the water rise with its sound and the record is sent; a tap closes it and
     * releases the sound's player.
     */
    @Test
    public void sessionRunsToTheEnd() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MaskDevice mask = startRun();
        idle(2);
        assertEquals("11:59", text(R.id.ActivityTDDSMain_tvStartingTime));
        assertEquals("正在净化…", text(R.id.processTxt));
        assertTrue(((ViewGroup) view(R.id.ActivityTDDSMain_favorLayout)).getChildCount() > 0);
        RotateArcView arc = (RotateArcView) view(R.id.ActivityTDDSMain_raTimeProgress);
        assertEquals(10f, arc.getCurrentProgress(), 0); // strength 3
        tapButton("add");
        tapButton("add"); // locked until the echo
        idle(1);
        assertEquals(20f, arc.getCurrentProgress(), 0); // strength 8
        tapButton("sub");
        idle(1);
        assertEquals(10f, arc.getCurrentProgress(), 0);

        Handler oldScreen = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "viewTDDSMainContainerFacial"), "handler");
        assertTrue(oldScreen.hasMessages(0x64)); // its heart tick
        controller.pause().stop().destroy(); // the app is closed: its link to the mask is gone
        mask.powerOff();
        mask.powerOn();
        open(); // started again, it reconnects the saved mask and the run goes on
        idle(7);
        assertEquals("已连接 0000A1B2 ", title());
        assertEquals("11:4", text(R.id.ActivityTDDSMain_tvStartingTime).substring(0, 4)); // 720 - 13 s
        assertFalse(oldScreen.hasMessages(0x64)); // the closed screen's hearts stopped with it

        idle(240);
        assertEquals("正在导入…", text(R.id.processTxt));
        idle(240);
        assertEquals("正在舒缓…", text(R.id.processTxt));
        idle(240);
        PopupWindow finish = shadowOf(app).getLatestPopupWindow();
        assertTrue(finish.isShowing());
        assertTrue(((TextView) finish.getContentView().findViewById(R.id.PopupFacialFinish_tvWater)).getText().toString()
                .startsWith("您的皮肤水分提升"));
        MediaPlayer done = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(done).getState());
        waitFor(() -> records() == 1);
        finish.getContentView().performClick(); // a tap closes the popup, which frees its sound
        assertFalse(finish.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(done).getState());
    }

    /**
     * The mask drops out mid-run: "连接中断" with the countdown held; "重新连接" resumes from the
     * mask's own elapsed time; a second drop and "结束" end the run, which is never sent.
     */
    @Test
    public void disconnectDuringSession() throws Exception {
        MaskDevice mask = startRun();
        idle(100);
        mask.powerOff();
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("连接中断", ((TextView) dialog.findViewById(R.id.DialogBluetoothDisconnect_tvTitle)).getText().toString());
        String held = text(R.id.ActivityTDDSMain_tvStartingTime);
        idle(20);
        assertEquals(held, text(R.id.ActivityTDDSMain_tvStartingTime));

        mask.powerOn();
        dialog.findViewById(R.id.DialogBluetoothDisconnect_tvReconnect).performClick();
        idle(3);
        assertFalse(dialog.isShowing());
        assertEquals("已连接 0000A1B2 ", title());
        assertEquals("09:5", text(R.id.ActivityTDDSMain_tvStartingTime).substring(0, 4)); // 720 - 124 s

        mask.powerOff();
        idle(1);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.DialogBluetoothDisconnect_tvFinish).performClick();
        idle(720);
        assertFalse(dialog.isShowing());
        assertEquals("00:00", text(R.id.ActivityTDDSMain_tvStartingTime));
        assertEquals(0, records());
    }

    /**
     * The run ends while the app is in the background: "in progress" notification, then the finish
     * notification and the record sent;
     * the tap on the notification opens the main screen, which shows the finish popup.
     */
    @Test
    public void sessionEndsInTheBackground() throws Exception {
        startRun();
        idle(2);
        controller.pause().stop();
        window(View.GONE);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notices).getNotification(AbstractFacialService.FOREGROUND_NOTICE_ID)); // in progress
        idle(720);
        waitFor(() -> records() == 1);
        Notification notice = shadowOf(notices).getNotification(AbstractFacialService.FACIAL_FINISH_NOTICE_ID);
        notice.contentIntent.send();
        idle(1);
        assertEquals(TDDSMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.restart().resume();
        window(View.VISIBLE);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the main screen; its FacialService is the last one made, so it gets the mask's reports. */
    private void open() {
        Screens.bindServices();
        controller = Robolectric.buildActivity(TDDSMainActivity.class).setup();
        activity = controller.get();
        idle(1);
        window(View.VISIBLE);
        // the system starts the remote service the app asks for
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (FacialRemoteService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(FacialRemoteService.class, i).create().startCommand(0, 1);
            }
        }
    }

    /** Opens the main screen and connects the mask from the list the first search finds. */
    private void connect() {
        open();
        idle(11);
        tapItem((ListView) view(R.id.PopupBluetooth_listView), "0000A1B2");
        idle(2);
        assertEquals("已连接 0000A1B2 ", title());
    }

    /** A logged-in user connects the mask from the main screen and taps the centre to start. */
    private MaskDevice startRun() throws Exception {
        user = RecStubUser.login(server, app, "13800000001");
        MaskDevice mask = new MaskDevice(MASK, "AA:BB:CC:00:00:01");
        mask.powerOn();
        connect();
        tapCentre();
        return mask;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String title() {
        return ((TextView) view(R.id.MainViewHeadBar_tvTitle)).getText().toString();
    }

    private TextView itemNamed(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView item = list.getAdapter().getView(i, null, list).findViewById(R.id.ListViewPopupBluetooth_tvName);
            if (name.equals(item.getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no " + name);
    }

    private void tapItem(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) item.findViewById(R.id.ListViewPopupBluetooth_tvName)).getText().toString())) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Tells the views their window is shown or hidden, as the window manager does (Robolectric keeps
     * it hidden); the countdown, a Chronometer, ticks only in a shown window.
     */
    private void window(int visibility) {
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(visibility);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps "增强" (add) or "减弱" (sub) where the arc last drew it. */
    private void tapButton(String which) {
        RotateArcView arc = (RotateArcView) view(R.id.ActivityTDDSMain_raTimeProgress);
        arc.draw(new Canvas(Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888)));
        float left = ReflectionHelpers.getField(arc, which + "Left");
        float top = ReflectionHelpers.getField(arc, which + "Top");
        Screens.tap(arc, left + 2, top + 2);
    }

    private void tapCentre() {
        RotateArcView arc = (RotateArcView) view(R.id.ActivityTDDSMain_raTimeProgress);
        Screens.tap(arc, arc.getWidth() / 2f, arc.getHeight() / 2f);
    }

    /**
     * Runs the main looper until the condition holds (HTTP replies come from other threads). Unlike
     * Screens.idleUntil it moves the clock: with frames paused, a pending traversal holds back the
     * replies until a frame runs.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private int records() {
        try {
            return user.get("/user/userRank").getIntValue("count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
