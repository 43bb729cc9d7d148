/*
 * Runs the help screen under Robolectric and checks three things: its pager holds four pages, the
 * last page (index 3) can be selected, and a click on the back area finishes the activity.
 */
package com.norretia.mohuan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.TDDSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class)
public class HelpActivityTest {

    /** Four help pages that turn; back closes the screen. */
    @Test
    public void fourPagesTurnAndBackCloses() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        ViewPager pager = activity.findViewById(R.id.ActivityHelp_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Passing false skips the smooth-scroll animation, so the current item is 3 right away
        // without idling the looper.
        pager.setCurrentItem(3, false);
        assertEquals(3, pager.getCurrentItem());
        activity.findViewById(R.id.ActivityHelp_llBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
