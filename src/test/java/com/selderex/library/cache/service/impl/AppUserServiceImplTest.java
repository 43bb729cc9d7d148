package com.selderex.library.cache.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selderex.library.entity.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppUserServiceImplTest {

    /** Login userdata → table appuser → reloaded by a new service; one row per user; deleteAll empties it. */
    @Test
    public void saveReloadAndClear() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        new AppUserServiceImpl(ctx).deleteAll();
        AppUser user = JSON.parseObject("{\"userId\":7,\"realName\":\"Ann\",\"contact\":null,\"headImg\":\"h.png\"}", AppUser.class);
        Date loginTime = new Date();
        user.setToken("tok");
        user.setLoginTime(loginTime);
        new AppUserServiceImpl(ctx).save(user);
        user.setRealName("Bob");
        new AppUserServiceImpl(ctx).save(user);

        AppUserServiceImpl service = new AppUserServiceImpl(ctx);
        AppUser back = service.findLoginAppUser();
        assertEquals(1, service.findAll().size());
        assertEquals(7, back.getAppUserHttpHeaderId());
        assertEquals("tok", back.getToken());
        assertEquals("Bob", back.getRealName());
        assertEquals("", back.getContact());
        assertEquals(loginTime, back.getLoginTime());

        service.deleteAll();
        assertNull(new AppUserServiceImpl(ctx).findLoginAppUser());
    }
}
