/*
 * Signs a user in at the stub server and sends signed form requests as that user. login asks the
 * server to send an SMS code, reads that code back through lastSmsCode, and posts /login with it.
 * It then parses the returned user, makes that user current, and stores it in the app. post is the
 * single request path: it sorts the pairs, signs them, adds userId and token headers when a user
 * is given, and fails the test on a reply whose succ is false. addRecord and get are thin wrappers
 * over post that send this user's headers.
 */
package com.norretia.mohuan.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selderex.library.common.AppConfig;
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

import stubserver.StubServer;

/** Test helper: signs a user in at the stub server (SMS code, /login) and puts them in the app's user store. */
public final class RecStubUser {

    /**
     * Sent as the userId and token request headers by every call made through addRecord and get.
     */
    public final long userId;
    public final String token;
    private final StubServer server;

    private RecStubUser(StubServer server, long userId, String token) {
        this.server = server;
        this.userId = userId;
        this.token = token;
    }

    public static RecStubUser login(StubServer server, XDMApplication app, String phone) throws Exception {
        // This must come first, because lastSmsCode can only return a code that this send made the
        // server record.
        post(server, "/sms/login/send", null, "contact", phone);
        JSONObject o = post(server, "/login", null, "contact", phone, "verifyCode", server.lastSmsCode(phone));
        // The reply carries the user as a nested JSON string, so it is parsed a second time into
        // an AppUser.
        AppUser user = JSON.parseObject(o.getString("userdata"), AppUser.class);
        user.setToken(o.getString("token"));
        user.setLoginTime(new Date());
        // The stored user becomes the current one, so app screens built afterwards see it as
        // logged in.
        AppConfig.setCurrentUserId(app, user.getUserId());
        app.saveAppUser(user);
        return new RecStubUser(server, user.getUserId(), user.getToken());
    }

    /** A mask record (fractions, times in seconds) posted to /facialmaskstat/add as this user. */
    public void addRecord(long startSeconds, long endSeconds, double water, double oil) throws Exception {
        // Each record shows a rise: afterWater is water + 0.1 and afterOil is oil + 0.05. The
        // numbers are sent as Java's decimal text.
        post(server, "/facialmaskstat/add", this, "bluetoothNo", "REC00001", "recordStartTime", "" + startSeconds,
                "recordEndTime", "" + endSeconds, "beforeWater", "" + water, "afterWater", "" + (water + 0.1),
                "beforeOil", "" + oil, "afterOil", "" + (oil + 0.05));
    }

    /** A signed request without parameters as this user, e.g. /alarm/get. */
    public JSONObject get(String path) throws Exception {
        // With no pairs, the body is only "sign=" followed by the md5 of the empty line.
        return post(server, path, this);
    }

    /**
     * The kv argument holds alternating keys and values. An odd count throws
     * ArrayIndexOutOfBoundsException at kv[i + 1]. If a key repeats, its last value wins.
     */
    public static JSONObject post(StubServer server, String path, RecStubUser as, String... kv) throws Exception {
        // The TreeMap orders keys alphabetically, so client and server sign the same sequence,
        // e.g. "contact=…&verifyCode=…".
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        StringBuilder line = new StringBuilder(), body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The signed line uses raw values joined by "&", while the body carries URL-encoded
            // ones. The server must decode the body before it rebuilds the line to check the sign.
            line.append(line.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // Every pair is followed by "&", so sign is always the body's last field.
        body.append("sign=").append(StubServer.md5(line.toString()));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Requests made without a user, such as the login steps, carry no auth headers.
        if (as != null) {
            c.setRequestProperty("userId", "" + as.userId);
            c.setRequestProperty("token", as.token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // A status of 400 or above is read from the error stream, so the server's JSON error still
        // reaches the succ check.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        JSONObject o = JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        // Only an explicit false fails; a reply without succ passes.
        if (Boolean.FALSE.equals(o.get("succ"))) throw new AssertionError(path + ": " + o);
        return o;
    }
}
