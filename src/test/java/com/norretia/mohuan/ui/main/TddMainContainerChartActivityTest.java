/*
 * Checks that the chart screen draws this month's records and, paging back to the last December,
 * draws that month's charts and marks and gives a 31-day average advice. A stub user is logged in
 * and given one record on the first of this month and two on 1 and 31 December. The activity's
 * requests go to the local stub server. Private fields of the chart and calendar views are read by
 * reflection, and each reply is awaited by watching the tip text leave its loading message.
 */
package com.norretia.mohuan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.RecStubUser;
import com.norretia.mohuan.ui.TDDSApplication;
import com.selderex.library.net.HttpAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class)
public class TddMainContainerChartActivityTest {

    /**
     * The tip shows this text while a request is pending; awaitReply waits for it to change.
     */
    private static final String LOADING = "正在加载面膜护肤档案，请稍后……";

    /**
     * This month's records draw both charts and mark the days; "previous month" on the calendar
     * asks /facialmaskstat/month/list for each month back to the last December, whose two records
     * 30 days apart give an advice of 31 days (a December read as February would cap it at 28).
     */
    @Test
    @SuppressWarnings("unchecked")
    public void monthRecordsChartsMarksMonthChangeAndAdvice() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            RecStubUser user = RecStubUser.login(server, (TDDSApplication) RuntimeEnvironment.getApplication(), "13800000015");
            Calendar c = Calendar.getInstance();
            // Sets day 1 at 00:01:00 of the current month; the leftover milliseconds are dropped
            // by the division by 1000.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 1, 0);
            long thisMonth = c.getTimeInMillis() / 1000;
            // The record starts 600 s earlier, in the previous month, and ends on the first of
            // this month.
            user.addRecord(thisMonth - 600, thisMonth, 0.35, 0.25);
            // Counts the previous-month taps needed to reach December. For example, in May (month
            // index 4) back is 5: April, March, February, January, December.
            int back = c.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : c.get(Calendar.MONTH) + 1;
            // c is on day 1, so stepping back months never clamps a day; this only yields
            // December's year.
            c.add(Calendar.MONTH, -back);
            int decYear = c.get(Calendar.YEAR);
            c.set(decYear, Calendar.DECEMBER, 1, 10, 0, 0);
            user.addRecord(c.getTimeInMillis() / 1000 - 600, c.getTimeInMillis() / 1000, 0.45, 0.35);
            // Same 10:00 time on the 31st, exactly 30 days after the first December record.
            c.set(Calendar.DAY_OF_MONTH, 31);
            user.addRecord(c.getTimeInMillis() / 1000 - 600, c.getTimeInMillis() / 1000, 0.58, 0.45);

            TddMainContainerChartActivity a = Robolectric.buildActivity(TddMainContainerChartActivity.class).setup().visible().get();
            TextView tip = a.findViewById(R.id.ActivityTDDSMain_tip);
            awaitReply(tip);
            View water = a.findViewById(R.id.ActivityTDDSMain_waterLineChartView);
            View oil = a.findViewById(R.id.ActivityTDDSMain_oilLineChartView);
            View calendar = a.findViewById(R.id.ActivityTDDSMain_canlendar);
            // Formats as month-day, for example "03-01", matching the chart's x labels.
            String first = String.format("%1$tm-%1$td", thisMonth * 1000);
            assertEquals(Arrays.asList(first), field(water, "xLabelTextList"));
            assertEquals(2, ((Collection<?>) field(oil, "dataList")).size());
            assertTrue(((Collection<?>) field(calendar, "marks")).contains(String.format("%1$tY-%1$tm-%1$td", thisMonth * 1000)));

            for (int i = 0; i < back; i++) {
                // Taps near the calendar's top-left corner and waits for that month's reply before
                // the next tap.
                Screens.tap(calendar, 5, 5);
                awaitReply(tip);
            }
            assertEquals(Arrays.asList("12-01", "12-31"), field(water, "xLabelTextList"));
            List<List<Double>> waterData = (List<List<Double>>) field(water, "dataList");
            // water 45 % and 58 % before, 55 % and 68 % after (0.58 * 100 is 57.99...: 58, not 57)
            assertEquals(Arrays.asList(50.0, 71.67, 66.67, 88.33).toString(), Arrays.asList(round(waterData.get(0).get(0)),
                    round(waterData.get(0).get(1)), round(waterData.get(1).get(0)), round(waterData.get(1).get(1))).toString());
            assertTrue(((Collection<?>) field(calendar, "marks")).containsAll(Arrays.asList(decYear + "-12-01", decYear + "-12-31")));
            // The tip text is passed as the message, so a failure shows the advice actually given.
            assertTrue(tip.getText().toString(), tip.getText().toString().contains("平均31"));
        } finally {
            server.stop();
        }
    }

    /**
     * Rounds to two decimals, e.g. 71.666 → 7166.6 → 7167 → 71.67, so the lists can be compared as
     * strings.
     */
    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static void awaitReply(TextView tip) throws InterruptedException {
        // Idles once first, so a reply that has already arrived is applied before the text is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 500 rounds of 10 ms, about 5 s, then asserts the text has changed.
        for (int i = 0; i < 500 && tip.getText().toString().equals(LOADING); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("reply delivered", !tip.getText().toString().equals(LOADING));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
