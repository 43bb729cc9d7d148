/*
 * Opens PersonNicknameActivity with a user saved and checks the head-bar frame that its base
 * activity builds. The checks cover the title text, a visible right view, the page's own views
 * nested inside the content frame, and the left icon finishing the page.
 */
package com.selderex.library.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.me.PersonNicknameActivity;
import com.selderex.library.entity.AppUser;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.widget.ViewHeadBar;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseHeadContainerAppCompatActivityTest {

    @Test
    public void pageSitsUnderTheHeadBarWhoseBackButtonClosesIt() {
        // The user has a non-zero id, a token and a current login time, as isLogin requires, and
        // is saved before the activity is built.
        AppUser user = new AppUser();
        user.setUserId(7);
        user.setToken("token");
        user.setRealName("Amy");
        user.setLoginTime(new Date());
        XDMApplication.getInstance().saveAppUser(user);

        PersonNicknameActivity page = Robolectric.buildActivity(PersonNicknameActivity.class).setup().get();
        ViewHeadBar bar = page.findViewById(R.id.ViewHeadBar);
        assertEquals("修改昵称", bar.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, bar.tvRight.getVisibility());
        // assertSame proves that the edit field found from the whole page is the one inside
        // BaseHeadContainer_flContent, so the page's layout sits in that frame.
        View pageContent = page.findViewById(R.id.BaseHeadContainer_flContent);
        assertSame(page.findViewById(R.id.ActivityPersonNickname_etNickname),
                pageContent.findViewById(R.id.ActivityPersonNickname_etNickname));

        bar.ivLeft.performClick();
        assertTrue(page.isFinishing());
    }
}
