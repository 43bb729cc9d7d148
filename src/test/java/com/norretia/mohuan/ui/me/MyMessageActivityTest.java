/*
 * Opens the notice list against a StubServer with the new-message flag set. It checks the first
 * page of five, the cleared flag and the NOTICE broadcast sent with isNew false, then loading one
 * more notice through the footer. Finally, tapping a row must start WebActivity with that notice's
 * URL.
 */
package com.norretia.mohuan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.ui.TDDSApplication;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.PushMessage;
import com.selderex.library.net.HttpAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class, qualifiers = "h1600dp") // the whole first page and the footer on screen
public class MyMessageActivityTest {

    /** Notices: first page, load more by lastId, NOTICE broadcast and read flag, a tapped row opens its link. */
    @Test
    public void listsLoadsMoreAndOpensLinkedNotice() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            Application app = RuntimeEnvironment.getApplication();
            AppConfig.setNewMessageFlag(app, true);
            MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
            final ListView list = activity.findViewById(R.id.ActivityMyMessage_listView);
            assertTrue("first page", Screens.idleUntil(() -> adapter(list).getCount() == 5));
            assertFalse(AppConfig.getNewMessageFlag(app));
            boolean sent = false;
            // Every recorded broadcast is scanned. The default of true means a NOTICE broadcast
            // with no isNew extra does not satisfy the check.
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                sent |= i.getAction().endsWith("_NOTICE") && !i.getBooleanExtra("isNew", true);
            }
            assertTrue("NOTICE broadcast, isNew=false", sent);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The footer is the last child view. After its click the looper clock is moved 2.1 s
            // forward before waiting for the sixth row.
            list.getChildAt(list.getChildCount() - 1).performClick(); // the load-more footer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertTrue("next page", Screens.idleUntil(() -> adapter(list).getCount() == 6));
            assertEquals(1, ((PushMessage) adapter(list).getItem(5)).getId());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PushMessage tapped = (PushMessage) adapter(list).getItem(1);
            // Row 1's view and position are passed as a real tap would pass them. The started
            // intent must carry that notice's URL under _object_data.
            list.performItemClick(list.getChildAt(1), 1, 0);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.selderex.library.ui.WebActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(tapped.getUrl(), open.getStringExtra("_object_data"));
        } finally {
            server.stop();
        }
    }

    /**
     * Unwraps the HeaderViewListAdapter the ListView uses once the load-more footer is added, so
     * counts and positions cover only the notices.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
