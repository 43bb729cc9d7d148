/*
 * Drives SkincareActivity against a stub server that is started on a free port before each test
 * and stopped after it. The test loads the first page, then pulls up to append the next page. It
 * opens the first article in WebActivity, copies the article's link from the share popup, and
 * checks that the destroyed page has unregistered its share receiver. Finally it points HttpAPI at
 * a closed port so paging fails, and retries from the error view. adapter unwraps the list's
 * header adapter so counts cover articles only, and dragUp plays a finger drag as a series of
 * touch events.
 */
package com.norretia.mohuan.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.pojo.SkincarePojo;
import com.selderex.library.common.AppConfig;
import com.selderex.library.net.HttpAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class, qualifiers = "h1600dp") // all of the first page on screen
public class SkincareActivityTest {

    /**
     * A new server is started for each test, so no state carries over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port.
        server = StubServer.start(0);
        // HttpAPI.URL is a static field, so it must point at this server before the activity sends
        // its first request.
        HttpAPI.URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** First page, pull up for the next (lastId), open an article, share → copy its link; the page lets go of its receiver. */
    @Test
    public void listsPagesAndOpensArticleWhoseShareCopiesTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set to true so the test can then see that opening the list clears it.
        AppConfig.setSkinCareMessageFlag(app, true);
        SkincareActivity activity = Robolectric.buildActivity(SkincareActivity.class).setup().get();
        final PullToRefreshListView ptr = activity.findViewById(R.id.skincareLv);
        final ListView list = ptr.getRefreshableView();
        // The seed's first page holds 5 articles.
        assertTrue("first page", Screens.idleUntil(() -> adapter(list).getCount() == 5));
        assertEquals(View.VISIBLE, ptr.getVisibility());
        assertFalse(AppConfig.getSkinCareMessageFlag(app));
        assertTrue(AppConfig.getSkinCareReadTime(app) > 0);

        // The drag starts near the bottom of the list, which is the pull-up that asks for the next
        // page.
        dragUp(ptr);
        // Moves the looper clock 2.5 s so that delayed main-thread work posted by the drag gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // 5 + 2 = 7. The appended item at index 6 has id 1, which shows that the next page
        // followed on from the first.
        assertTrue("next page appended", Screens.idleUntil(() -> adapter(list).getCount() == 7));
        // Kept so its link can be compared with the one the web page loads and the one copied to
        // the clipboard.
        SkincarePojo first = (SkincarePojo) adapter(list).getItem(0);
        assertEquals(1, ((SkincarePojo) adapter(list).getItem(6)).getId());

        // Builds the row for position 0 and clicks its infoLayout, which is the view that opens
        // the article.
        adapter(list).getView(0, null, list).findViewById(R.id.infoLayout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent, so WebActivity receives the extras the list put into it.
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, open).setup();
        assertEquals(first.getLink(), shadowOf((android.webkit.WebView) web.get().findViewById(R.id.ActivityWeb_webView)).getLastLoadedUrl());
        // The right header button opens the share popup, which the shadow application records as
        // its latest popup.
        web.get().findViewById(R.id.ViewHeadBar_ivRight).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.PopupShare_llCopy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.getLink(), cm.getText().toString());

        // Runs the full lifecycle through onDestroy. Any receiver still filtering the share action
        // after that fails the loop below.
        web.pause().stop().destroy();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getIntentFilter().hasAction(WebActivity._BROADCAST_RECEIVER_SHARE_NOTIFICATION));
        }

        // a pull-up that fails shows the error view; its retry loads the first page afresh
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        HttpAPI.URL = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        dragUp(ptr);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        View error = activity.findViewById(R.id.netErrorLayout);
        assertTrue("paging failed", Screens.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        // The URL is restored before the retry, so the retry reaches the live server.
        HttpAPI.URL = server.url();
        error.performClick();
        assertTrue(Screens.idleUntil(() -> ptr.getVisibility() == View.VISIBLE));
        // The count is 5 rather than 7: the retry replaces the list with the first page.
        assertEquals(5, adapter(list).getCount());
    }

    /**
     * Once headers or footers are added, ListView wraps its adapter in a HeaderViewListAdapter.
     * Unwrapping it keeps counts and getItem positions on articles only.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A user's upward drag: DOWN, moves, UP. */
    private static void dragUp(View v) {
        // All events share this down time, as a single gesture's events do.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal centre, 5 px above the bottom edge.
        float x = v.getWidth() / 2f, top = v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        // 30 moves spaced 10 ms and 20 px apart: by t + 300 the finger is 600 px up, and UP lands
        // at that same point at t + 320.
        for (int i = 1; i <= 30; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, top - i * 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, x, top - 600, 0));
    }
}
