/*
 * Adds FirstFragment to a bare FragmentActivity and removes it in the next transaction, before its
 * reply can arrive. A user is logged in at the stub server first. Idling 1.5 s lets the reply land
 * after the removal. Any exception thrown while that reply is handled fails the test, and the page
 * must still not be added. The server is stopped in finally.
 */
package com.norretia.mohuan.ui.fragment;

import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;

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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class)
public class FirstFragmentTest {

    /** The calendar page is left before this month's records come back: the late reply is dropped. */
    @Test
    public void monthReplyAfterThePageIsLeftIsDropped() throws Exception {
        // Port 0 lets the system choose a free port.
        StubServer server = StubServer.start(0);
        try {
            HttpAPI.URL = server.url();
            RecStubUser.login(server, (TDDSApplication) RuntimeEnvironment.getApplication(), "13800000024");
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FirstFragment page = new FirstFragment();
            // commitNow runs the transaction at once, so the fragment goes through its start
            // before the removal below.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            Screens.idleFor(1500); // the reply comes in for a page no longer shown
            assertFalse(page.isAdded());
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop();
        }
    }
}
