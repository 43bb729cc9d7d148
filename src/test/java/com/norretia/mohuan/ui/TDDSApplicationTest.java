package com.norretia.mohuan.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selderex.library.cache.service.impl.AppUserServiceImpl;
import com.selderex.library.entity.AppUser;
import com.selderex.library.ui.XDMApplication;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TDDSApplicationTest {

    @Test
    public void processStartsAndKnowsTheStoredUser() throws Exception {
        TDDSApplication app = (TDDSApplication) RuntimeEnvironment.getApplication();
        assertSame(app, XDMApplication.getInstance());
        assertFalse(app.isLogin());

        // A user stored by an earlier run counts as logged in from the start of the next one,
        // before any screen has loaded it (AdActivity asks isLogin first).
        AppUser user = new AppUser();
        user.setUserId(7);
        user.setToken("token");
        user.setLoginTime(new Date());
        new AppUserServiceImpl(app).save(user);
        app.onCreate();
        assertTrue(app.isLogin());
    }
}
