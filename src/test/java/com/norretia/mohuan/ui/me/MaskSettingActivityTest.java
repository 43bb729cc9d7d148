/*
 * Checks the mask-reminder screen and the logout path against a StubServer. The calendar table is
 * faked by a one-row cursor, and Robolectric's ShadowContentResolver records every insert and
 * delete. In the first test, each toggle or time pick waits for the toggle to be clickable again,
 * then reads the stored alarm back through /alarm/get and checks the last two inserts: the event
 * and its reminder. The second test binds the real facial services, seeds the alarm preferences
 * and sends the main screen's logout broadcast. await() is the shared wait: it idles the main
 * looper and polls the condition every 10 ms, up to 500 times.
 */
package com.norretia.mohuan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norretia.mohuan.R;
import com.norretia.mohuan.comm.AppConfig;
import com.norretia.mohuan.ui.RecStubUser;
import com.norretia.mohuan.service.FacialLocalService;
import com.norretia.mohuan.service.FacialService;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.norretia.mohuan.ui.tool.AlarmCalendarUtil;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class)
public class MaskSettingActivityTest {

    /**
     * /alarm/get fills the screen; switching on and picking 22 o'clock write the calendar event
     * (in the phone's calendar, with its reminder) and /alarm/set; switching off deletes the event; a 999 reply clears it.
     */
    @Test
    public void reminderGetToggleTimePickSetAndCalendar() throws Exception {
        TDDSApplication app = (TDDSApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        final ShadowContentResolver calendar = shadowOf(app.getContentResolver());
        // The fake cursor reports one calendar whose _ID column (index 0) reads 7, and any other
        // column name gives -1. Events written by the screen must therefore carry calendar id 7.
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean moveToLast() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return CalendarContract.Calendars._ID.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return "7"; // the phone's one calendar
            }

            @Override
            public void close() {
            }
        });
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            final RecStubUser user = RecStubUser.login(server, app, "13800000016");
            final MaskSettingActivity a = Robolectric.buildActivity(MaskSettingActivity.class).setup().visible().get();
            // The screen is ready once /alarm/get has filled the TimeAlarm preference with a
            // non-empty value. The stub's alarm then shows day 02 with the remind text visible.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !"".equals(SPUtil.get(a, AppConfig.TimeAlarm, ""));
                }
            });
            assertEquals("02", ((TextView) a.findViewById(R.id.dayTxt)).getText().toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.remindTxt).getVisibility());

            final View toggle = a.findViewById(R.id.alarmTb);
            // Switching on stores isOpen 1 on the server and inserts an event at hour 20, the hour
            // loaded from the server.
            toggle.performClick();
            awaitClickable(toggle);
            assertEquals(1, alarm(user).getIntValue("isOpen"));
            assertEventAt(calendar, 20);

            a.findViewById(R.id.timeTxtLayout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            View hours = popup.findViewById(R.id.main_wheel_left);
            // The drag lifts the hour wheel by two fifths of its height. After 400 ms of looper
            // time and one computeScroll, the picked hour moves from 20 to 22, as the assertions
            // below expect.
            drag(hours, hours.getHeight() / 2f, hours.getHeight() / 2f - 2 * hours.getHeight() / 5f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            hours.computeScroll(); // the frame a display would draw once the settle animation ends
            popup.findViewById(R.id.sureTxt).performClick();
            awaitClickable(toggle);
            JSONObject set = alarm(user);
            assertEquals("22:00", set.getString("time"));
            assertEquals(2, set.getIntValue("day"));
            assertEquals(1, set.getIntValue("isOpen"));
            assertEventAt(calendar, 22);

            toggle.performClick();
            awaitClickable(toggle);
            assertEquals(0, alarm(user).getIntValue("isOpen"));
            // Switching off issues a delete on the events table, which is the last delete URI
            // recorded.
            assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getDeletedUris().get(calendar.getDeletedUris().size() - 1));

            // re-armed after a finished mask (ViewTDDSMainContainerFacial.setCalendar): counted from the
            // mask's end, one day more when it ended after the reminder's hour
            Calendar end = Calendar.getInstance();
            end.set(2025, Calendar.MARCH, 10, 21, 0, 0);
            AppFacialConfig.setLastFacialMaskTimeMillis(a, end.getTimeInMillis());
            AlarmCalendarUtil.INSTANCE.setAlarmCalendar(a, "20:30", "02", 1);
            List<ShadowContentResolver.InsertStatement> inserts = calendar.getInsertStatements();
            // Worked case: the mask ends at 21:00, the reminder is 20:30 and the day count is 02.
            // The event starts three days later at 20:30, two days plus one because 21:00 is past
            // 20:30. MILLISECOND is cleared because set() keeps the milliseconds getInstance
            // captured.
            end.set(2025, Calendar.MARCH, 13, 20, 30, 0);
            end.set(Calendar.MILLISECOND, 0);
            assertEquals(end.getTimeInMillis(), (long) inserts.get(inserts.size() - 2).getContentValues().getAsLong(CalendarContract.Events.DTSTART));

            // After /logout the stub user's session is gone. The next toggle's reply makes the
            // screen switch the alarm off, empty the stored time and delete events. The delete
            // count taken before the click proves a new delete happened.
            RecStubUser.post(server, "/logout", user);
            int deletes = calendar.getDeleteStatements().size();
            toggle.performClick();
            awaitClickable(toggle);
            assertEquals(false, SPUtil.get(a, AppConfig.SwitchAlarm, true));
            assertEquals("", SPUtil.get(a, AppConfig.TimeAlarm, "x"));
            assertTrue(calendar.getDeleteStatements().size() > deletes);
        } finally {
            server.stop();
        }
    }

    /** The main screen's logout broadcast (sent by the settings page) clears the reminder and its calendar event. */
    @Test
    public void logoutClearsReminder() throws Exception {
        TDDSApplication app = (TDDSApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The real FacialService and FacialLocalService are bound, so the main screen's
        // bindService calls get working binders.
        bindReal(app, FacialService.class);
        bindReal(app, FacialLocalService.class);
        // Seeded reminder state: on, 21:30, every 03 days, calendar id 1. The broadcast must reset
        // the switch, the time and the days.
        SPUtil.put(app, AppConfig.SwitchAlarm, true);
        SPUtil.put(app, AppConfig.TimeAlarm, "21:30");
        SPUtil.put(app, AppConfig.DaysAlarm, "03");
        SPUtil.put(app, AppConfig.CalId, "1");
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            Robolectric.buildActivity(TDDSMainActivity.class).setup();
            app.sendBroadcast(new Intent(TDDSMainActivity._BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT).putExtra("contentObj", ""));
            // The broadcast is delivered on the main looper, so idling it runs the receiver before
            // the server stops.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
        assertEquals(false, SPUtil.get(app, AppConfig.SwitchAlarm, true));
        assertEquals("", SPUtil.get(app, AppConfig.TimeAlarm, "x"));
        assertEquals("", SPUtil.get(app, AppConfig.DaysAlarm, "x"));
        // The first recorded delete targets the events table and selects by the reminder's
        // description, the same text assertEventAt expects on inserted events.
        ShadowContentResolver.DeleteStatement delete = shadowOf(app.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, delete.getUri());
        assertEquals("已到该敷面膜的时间了，赶快给皮肤补补水吧！", delete.getSelectionArgs()[0]);
    }

    /**
     * Robolectric creates the service and runs its lifecycle. The binder from onBind is registered
     * as the answer to bindService for an intent naming that class.
     */
    private static void bindReal(Application app, Class<? extends Service> c) {
        Service service = Robolectric.setupService(c);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new ComponentName(app, c), service.onBind(new Intent(app, c)));
    }

    /**
     * The event must be the second-to-last insert and its reminder the last, so this runs right
     * after the step that wrote them.
     */
    private static void assertEventAt(ShadowContentResolver calendar, int hour) {
        List<ShadowContentResolver.InsertStatement> inserts = calendar.getInsertStatements();
        ContentValues event = inserts.get(inserts.size() - 2).getContentValues();
        ContentValues reminder = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals("已到该敷面膜的时间了，赶快给皮肤补补水吧！", event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals("7", event.getAsString(CalendarContract.Events.CALENDAR_ID));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(hour, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        // Integer division gives whole hours, not days. For example, a start 60 hours ahead passes
        // the 24-to-71 window and one 80 hours ahead fails.
        long days = (start.getTimeInMillis() - System.currentTimeMillis()) / (3600 * 1000L);
        assertTrue("two or three days ahead: " + days, days >= 24 && days < 72);
        assertEquals(CalendarContract.Reminders.METHOD_ALERT, (int) reminder.getAsInteger(CalendarContract.Reminders.METHOD));
    }

    private static JSONObject alarm(RecStubUser user) throws Exception {
        return user.get("/alarm/get");
    }

    /**
     * The screen's reply counts as handled once the toggle is clickable again.
     */
    private static void awaitClickable(final View toggle) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return toggle.isClickable();
            }
        });
    }

    /**
     * The looper is idled before each check so callbacks posted from network threads can run. 500
     * tries of 10 ms allow about five seconds before the final assertion fails.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("reply delivered", done.call());
    }

    /**
     * DOWN, a single MOVE one second later and UP a second after that, all on the view's vertical
     * centre line.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
