/*
 * Checks under Robolectric how TActivityManager ends activities: by class, all but one class, and
 * exit with a process kill. It also checks that a destroyed activity is no longer in the manager's
 * private stack, which it reads by reflection. The first test builds activities step by step and
 * expects each created activity to be in the manager's stack, so later steps see what earlier ones
 * left running.
 */
package com.sellevan.library.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class TActivityManagerTest {

    @Test
    public void finishByClassAllButAClassAndExit() {
        TActivityManager manager = TActivityManager.getTActivityManager();
        // main is com.selderex.library.ui.TAppCompatActivity, while other below is this package's
        // TAppCompatActivity with the same simple name, so the finish-all-but step must tell them
        // apart by class.
        com.selderex.library.ui.TAppCompatActivity main =
                Robolectric.buildActivity(com.selderex.library.ui.TAppCompatActivity.class).setup().get();
        TActivity page1 = Robolectric.buildActivity(TActivity.class).setup().get();
        TActivity page2 = Robolectric.buildActivity(TActivity.class).setup().get();

        // finish by class: every instance of that class, nothing else
        manager.finishActivity(TActivity.class);
        assertTrue(page1.isFinishing() && page2.isFinishing());
        assertFalse(main.isFinishing());

        // finish all but a class (logout keeps the main screen)
        TAppCompatActivity other = Robolectric.buildActivity(TAppCompatActivity.class).setup().get();
        TUIHelper.finishOtherAllActivity(com.selderex.library.ui.TAppCompatActivity.class);
        assertTrue(other.isFinishing());
        assertFalse(main.isFinishing());

        // exit: the rest is finished and the process ended
        manager.exit(main);
        assertTrue(main.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, so the test can assert
        // it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** A destroyed activity leaves the manager's stack. */
    @Test
    public void destroyedActivityLeavesTheStack() throws Exception {
        ActivityController<TActivity> page = Robolectric.buildActivity(TActivity.class).setup();
        // destroy() runs onDestroy, after which the manager must no longer hold the activity.
        page.destroy();
        // activityStack is private, so it is read by reflection; renaming the field breaks this
        // test.
        Field stack = TActivityManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        assertFalse(((Stack<?>) stack.get(TActivityManager.getTActivityManager())).contains(page.get()));
    }
}
