package com.norretia.mohuan.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selderex.library.entity.AppUser;
import com.selderex.library.ui.XDMApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test support for the content screens: sign in through the stub server, wait for replies. */
public final class ContentTestSupport {

    private ContentTestSupport() {
    }

    /** Signs in by SMS code at the stub server and puts the user in the app's store. */
    public static AppUser login(StubServer server, XDMApplication app, String phone) throws Exception {
        post(server, "/sms/login/send", "contact", phone);
        JSONObject o = JSON.parseObject(post(server, "/login", "contact", phone, "verifyCode", server.lastSmsCode(phone)));
        AppUser user = JSON.parseObject(o.getString("userdata"), AppUser.class);
        user.setToken(o.getString("token"));
        user.setLoginTime(new Date());
        app.saveAppUser(user);
        return user;
    }

    /** A signed form POST, as the app sends it. */
    public static String post(StubServer server, String path, String... keyValues) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        StringBuilder line = new StringBuilder(), body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            line.append(line.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        body.append("sign=").append(StubServer.md5(line.toString()));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream is = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return bytes.toString("UTF-8");
        }
    }

    /** Idles the paused main looper (a bounded number of rounds) until the condition holds. */
    public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }
}
