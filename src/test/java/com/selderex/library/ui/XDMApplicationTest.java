/*
 * Exercises XDMApplication's logged-in user store: two saves, dropping the memory copy, a reload
 * from the database, isLogin checks by login age and user id, then clearing.
 */
package com.selderex.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.selderex.library.cache.service.impl.AppUserServiceImpl;
import com.selderex.library.entity.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = XDMApplication.class)
public class XDMApplicationTest {

    private static final long DAY = 24L * 3600 * 1000;

    /** The logged-in user store: login userdata saved to table appuser, reloaded, isLogin rules, logout. */
    @Test
    public void userStore() throws Exception {
        XDMApplication app = (XDMApplication) RuntimeEnvironment.getApplication();
        // Removes rows left by earlier runs so the row count of one below reflects only this
        // test's saves.
        app.clearAllLoginAppUser();
        AppUser user = JSON.parseObject("{\"userId\":7,\"realName\":\"Ann\",\"contact\":null,\"headImg\":\"h.png\"}", AppUser.class);
        user.setToken("tok");
        user.setLoginTime(new Date());
        app.saveAppUser(user);
        user.setRealName("Bob");
        app.saveAppUser(user);

        app.saveAppUser(null); // memory only: the next read comes from the database
        AppUser back = app.getAppUser();
        // Two saves with the same userId leave one row, and the reload carries the second name,
        // Bob.
        assertEquals(1, new AppUserServiceImpl(app).findAll().size());
        assertEquals(7, back.getAppUserHttpHeaderId());
        assertEquals("tok", back.getToken());
        assertEquals("Bob", back.getRealName());
        // The null contact in the parsed JSON comes back as an empty string.
        assertEquals("", back.getContact());
        assertTrue(app.isLogin());

        // A login 299 days old passes and one 301 days old fails, so the age limit lies between
        // them.
        back.setLoginTime(new Date(System.currentTimeMillis() - 299 * DAY));
        assertTrue(app.isLogin());
        back.setLoginTime(new Date(System.currentTimeMillis() - 301 * DAY));
        assertFalse(app.isLogin());
        back.setLoginTime(new Date());
        // A userId of 0 fails even with a fresh login time.
        back.setUserId(0);
        assertFalse(app.isLogin());

        // With both the table and the memory copy cleared, getAppUser returns null.
        app.clearAllLoginAppUser();
        app.saveAppUser(null);
        assertNull(app.getAppUser());
        assertFalse(app.isLogin());
    }
}
