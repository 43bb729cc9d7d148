/*
 * Stand-in for the app's own backend (the server behind HttpAPI.URL), which can't be had.
 * A small working replacement built on the JDK's com.sun.net.httpserver, listening on 127.0.0.1.
 * It keeps users, SMS codes, mask records, reminders, feedback, shares and stored files in memory,
 * seeded from stubs/server/seed.json (articles, notices, launch image, version, weather, areas),
 * and computes every reply from the request and that state. SMS codes are "sent" by printing them
 * (the SMS gateway's stand-in). Tests: StubServer s = StubServer.start(0); HttpAPI.URL = s.url();
 * It also stands in for WeChat's token exchange (/sns/oauth2/access_token, unsigned, plain HTTP):
 * LoginActivity.WX_API_HOST = s.url() (or system property wx.api.host).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {

    static final int PAGE = 5, RECORD_PAGE = 10, FEEDBACK_PAGE = 10, SMS_VALID_SECONDS = 300, THUMB = 200;
    static final String JSON_TYPE = "application/json;charset=UTF-8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JSONObject seed;
    private final List<JSONObject> articles = new ArrayList<>(), notices = new ArrayList<>(), shares = new ArrayList<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> openIds = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> smsLog = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final java.util.Set<String> wxCodesUsed = new java.util.HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001, nextFeedbackId = 1, lastFeedbackTime;

    static final class User {
        long id;
        String realName, contact = "", headImg, token;
        int parlorId;
        JSONObject alarm;
        final List<JSONObject> records = new ArrayList<>(), feedback = new ArrayList<>();

        JSONObject data() {
            return obj("userId", id, "realName", realName, "contact", contact, "headImg", headImg,
                    "partnerId", 0, "shopkeeper", false);
        }
    }

    static final class Sms {
        final String code, purpose;
        final long until;

        Sms(String code, String purpose, long until) {
            this.code = code;
            this.purpose = purpose;
            this.until = until;
        }
    }

    static final class Err extends Exception {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Req {
        final String path;
        final HttpExchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(HttpExchange ex) {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
        }

        String p(String k) {
            return params.get(k);
        }

        String need(String k) throws Err {
            String v = params.get(k);
            if (v == null || v.trim().isEmpty()) throw new Err(1002, "缺少参数 " + k);
            return v.trim();
        }

        long num(String k, long dflt) throws Err {
            String v = params.get(k);
            if (v == null || v.trim().isEmpty()) return dflt;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Err(1002, "参数错误 " + k);
            }
        }

        double dbl(String k) throws Err {
            try {
                return Double.parseDouble(need(k));
            } catch (NumberFormatException e) {
                throw new Err(1002, "参数错误 " + k);
            }
        }

        String header(String k) {
            return ex.getRequestHeaders().getFirst(k);
        }
    }

    // ---------------------------------------------------------------- public API used by tests

    /** Starts on 127.0.0.1: the given port, or (0) the port in system property stub.port, or a free one. */
    public static StubServer start(int port) throws IOException {
        if (port == 0) port = Integer.parseInt(System.getProperty("stub.port", "0"));
        return new StubServer(port);
    }

    /** Base URL without a trailing slash, for HttpAPI.URL. */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code the SMS gateway stand-in "sent" to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsLog.get(phone);
    }

    /** Adds a staff reply (type 0 text, or type 2 with a picture) to the user's feedback conversation. */
    public synchronized JSONObject addFeedbackReply(long userId, String message, boolean picture) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        JSONObject m = feedback(u, picture ? 2 : 0, message, 0);
        if (picture) {
            JSONObject pic = seed.getJSONObject("pictures").getJSONObject("staff");
            String name = "fb" + m.getLongValue("id") + "_" + pic.getIntValue("w") + "_" + pic.getIntValue("h") + ".png";
            files.put(name, png(pic.getIntValue("w"), pic.getIntValue("h"), pic.getString("color")));
            m.put("img", base + "/files/" + name);
            m.put("thumbImg", base + "/img/staff.png");
        }
        return m;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + s.url() + "  (HttpAPI.URL = \"" + s.url() + "\")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- setup

    private StubServer(int port) throws IOException {
        File seedFile = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        long now = now();
        for (Object o : seed.getJSONArray("articles")) {
            JSONObject a = (JSONObject) ((JSONObject) o).clone();
            a.put("recordCreateTime", now - a.getLongValue("daysAgo") * 86400);
            a.put("img", base + "/img/" + a.getString("img") + ".png");
            a.put("link", base + "/page/skincare/" + a.getLongValue("id"));
            a.remove("daysAgo");
            articles.add(a);
        }
        for (Object o : seed.getJSONArray("notices")) {
            JSONObject n = (JSONObject) ((JSONObject) o).clone();
            n.put("recordCreateTime", now - n.getLongValue("daysAgo") * 86400);
            n.put("thumbTitle", n.getString("title"));
            n.put("url", base + "/page/notice/" + n.getLongValue("id"));
            n.remove("daysAgo");
            notices.add(n);
        }
        Comparator<JSONObject> byIdDesc = Comparator.comparingLong(j -> -j.getLongValue("id"));
        articles.sort(byIdDesc);
        notices.sort(byIdDesc);
        JSONObject v = seed.getJSONObject("version");
        files.put("app-" + v.getString("versionAlias") + ".apk", apk(v.getString("versionAlias")));
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            String p = r.path;
            if (p.startsWith("/files/") || p.startsWith("/img/") || p.startsWith("/page/")) {
                byte[] body;
                String type;
                synchronized (this) {
                    body = p.startsWith("/page/") ? page(p) : p.startsWith("/img/") ? picture(p) : files.get(p.substring(7));
                }
                type = p.startsWith("/page/") ? "text/html;charset=UTF-8" : contentType(p);
                send(ex, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
                return;
            }
            Object reply;
            try {
                synchronized (this) {
                    reply = route(r);
                }
            } catch (Err e) {
                reply = error(e.code, e.getMessage());
            }
            if (reply == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, JSON_TYPE, JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Object error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("succ", false);
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1), r);
        } else {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) JSON.parseObject(s).forEach((k, v) -> r.params.put(k, String.valueOf(v)));
            else form(s, r.params);
        }
        return r;
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void multipart(byte[] b, String boundary, Req r) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, dash, 0);
        while (i >= 0) {
            int start = i + dash.length;
            int next = indexOf(b, dash, start);
            if (next < 0) break;
            int headEnd = indexOf(b, crlf2, start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (name != null && fileName == null) r.params.put(name, new String(content, StandardCharsets.UTF_8));
                else if (name != null && content.length > 0) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName);
                }
            }
            i = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- sign (contract: MD5 of sorted k=v&k=v)

    static void checkSign(Req r) throws Err {
        TreeMap<String, String> sorted = new TreeMap<>(StubServer::compareKeys);
        r.params.forEach((k, v) -> {
            if (!k.equals("sign") && !k.trim().isEmpty()) sorted.put(k, v);
        });
        String line = sorted.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        if (!md5(line).equals(r.p("sign"))) throw new Err(1001, "sign error");
    }

    /** Same order as the app's MapUtil.MapKeyComparator: numeric when both keys are digits. */
    static int compareKeys(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        return a.compareTo(b);
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws Err {
        String p = r.path;
        if (p.equals("/stub/feedback/reply")) {
            User u = users.get(r.num("userId", 0));
            if (u == null) throw new Err(1002, "用户不存在");
            String pic = r.p("picture");
            return addFeedbackReply(u.id, r.need("message"), "1".equals(pic) || "true".equals(pic));
        }
        if (p.equals("/sns/oauth2/access_token")) return wxAccessToken(r);
        checkSign(r);
        if (p.startsWith("/user/feedback/query/")) {
            User u = auth(r);
            long before;
            try {
                before = Long.parseLong(p.substring("/user/feedback/query/".length()));
            } catch (NumberFormatException e) {
                throw new Err(1002, "参数错误 time");
            }
            return new JSONArray(u.feedback.stream().filter(m -> before == 0 || m.getLongValue("recordCreateTime") < before)
                    .sorted(Comparator.comparingLong(m -> -m.getLongValue("recordCreateTime")))
                    .limit(FEEDBACK_PAGE).collect(Collectors.toList()));
        }
        switch (p) {
            case "/sms/login/send":
                return sendSms(r, "login");
            case "/sms/contact_bind/send":
                return sendSms(r, "bind");
            case "/login": {
                String phone = phone(r);
                useSms(phone, "login", r.need("verifyCode"));
                User u = byContact(phone);
                if (u == null) {
                    u = newUser();
                    u.contact = phone;
                }
                return login(u, r);
            }
            case "/third/qq/login":
            case "/third/wx/login": {
                String key = p.split("/")[2] + ":" + r.need("openId");
                if (p.equals("/third/wx/login") && !r.need("openId").equals(wxTokens.get(r.need("accessToken"))))
                    throw new Err(1005, "微信授权无效");
                r.need("accessToken");
                User u = openIds.get(key);
                if (u == null) openIds.put(key, u = newUser());
                return login(u, r);
            }
            case "/logout":
                auth(r).token = null;
                return obj("succ", true);
            case "/token/check": {
                User u = optionalAuth(r);
                return obj("valid", u != null, "userId", u == null ? 0 : u.id);
            }
            case "/user/change_nick": {
                User u = auth(r);
                u.realName = r.need("nick");
                return u.data();
            }
            case "/user/change": {
                User u = auth(r);
                String nick = r.need("nick");
                if (u.contact == null || u.contact.length() != 11) bindContact(u, phone(r), r.need("verifyCode"));
                u.realName = nick;
                return u.data();
            }
            case "/user/bind/contact": {
                User u = auth(r);
                bindContact(u, phone(r), r.need("verifyCode"));
                return u.data();
            }
            case "/user/change_avator": {
                User u = auth(r);
                byte[] f = r.files.get("avator");
                if (f == null) throw new Err(1002, "缺少头像文件");
                String name = "head" + u.id + "_" + now() + ext(f, r.fileNames.get("avator"));
                files.put(name, f);
                u.headImg = base + "/files/" + name;
                return obj("headImg", u.headImg);
            }
            case "/user/bind_parlor": {
                User u = auth(r);
                long parlorId = r.num("parlorId", 0);
                if (parlorId <= 0 || parlorId > Integer.MAX_VALUE) throw new Err(1006, "美容院不存在");
                u.parlorId = (int) parlorId;
                return obj("parlorId", u.parlorId);
            }
            case "/facialmaskstat/add":
                return addRecord(auth(r), r);
            case "/facialmaskstat/latest/list": {
                User u = auth(r);
                return pager(newestFirst(u.records), (int) r.num("page", 1), RECORD_PAGE);
            }
            case "/facialmaskstat/month/list":
                return month(auth(r), r.p("v"));
            case "/user/userRank": {
                User u = auth(r);
                int count = u.records.size();
                long rank = count == 0 ? 0 : 1 + users.values().stream().filter(o -> o.records.size() > count).count();
                return obj("rank", rank, "count", count);
            }
            case "/alarm/get":
                return alarm(auth(r));
            case "/alarm/set": {
                User u = auth(r);
                String time = r.need("time");
                long day = r.num("day", -1), open = r.num("isOpen", -1);
                if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d") || day < 1 || day > 30 || (open != 0 && open != 1))
                    throw new Err(1002, "提醒设置有误");
                u.alarm = obj("userId", u.id, "time", time, "day", day, "isAdvise", 0, "isOpen", open);
                return u.alarm;
            }
            case "/user/feedback":
                return addFeedback(auth(r), r);
            case "/user/notice/list":
                return afterId(notices, r.num("lastId", 0));
            case "/user/notice/unread/count":
                return obj("count", newer(notices, r.num("lastTime", now())));
            case "/skincare/list":
                return afterId(articles, r.num("lastId", 0));
            case "/config/get": {
                User u = optionalAuth(r);
                long readFeedback = r.num("lastReadFeedbackTime", now());
                JSONObject c = obj("valid", u != null,
                        "unReadSkincareCount", newer(articles, r.num("lastReadSkincareTime", now())),
                        "unReadNoticeCount", newer(notices, r.num("lastTime", now())),
                        "unReadFeedbackCount", u == null ? 0 : u.feedback.stream().filter(m -> m.getIntValue("msgStatus") != 1
                                && m.getLongValue("recordCreateTime") > readFeedback).count());
                if (u != null) c.put("alarm", alarm(u));
                return c;
            }
            case "/common/launch/images": {
                String img = seed.getString("launchImage");
                return obj("image", img == null || img.isEmpty() ? "" : base + "/img/" + img + ".png");
            }
            case "/version/latest": {
                JSONObject v = (JSONObject) seed.getJSONObject("version").clone();
                long released = now() - v.getLongValue("daysAgo") * 86400;
                v.remove("daysAgo");
                v.put("releaseTime", released);
                v.put("recordCreateTime", released);
                v.put("updateUrl", base + "/files/app-" + v.getString("versionAlias") + ".apk");
                return v;
            }
            case "/common/weather":
                return weather(r.need("city"));
            case "/common/country":
                return seed.getJSONArray("areas");
            case "/share/share":
                return share(r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- WeChat open platform (stand-in, plain HTTP)

    /**
     * WeChat's sns/oauth2/access_token: trades a one-time sign-in code ("<WeChat user>.<nonce>", as the
     * SDK stand-in makes it) for the user's openid (fixed per app id and WeChat user) and an access
     * token, answering in WeChat's own format, errors as {"errcode","errmsg"}. The token is kept so
     * /third/wx/login can check the pair it is sent.
     */
    private Object wxAccessToken(Req r) {
        String appId = r.p("appid"), code = r.p("code");
        // Any non-empty app id and secret are accepted, unlike WeChat, which rejects an unknown
        // app id or a secret that does not belong to it.
        if (appId == null || appId.isEmpty() || r.p("secret") == null || r.p("secret").isEmpty())
            return obj("errcode", 40125, "errmsg", "invalid appsecret");
        if (!"authorization_code".equals(r.p("grant_type"))) return obj("errcode", 40002, "errmsg", "invalid grant_type");
        if (code == null || code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
        // A code can be used only once per app id while the server runs, but it never times out
        // here, unlike WeChat, where an unused code also expires a few minutes after it is issued.
        if (!wxCodesUsed.add(appId + ":" + code)) return obj("errcode", 40163, "errmsg", "code been used");
        String openId = "o" + md5("openid:" + appId + ":" + code.split("\\.")[0]).substring(0, 27);
        String token = md5("token:" + code + ":" + r.p("secret")) + Long.toHexString(random.nextLong());
        // The token is kept with no expiry, so /third/wx/login accepts it for as long as the
        // server runs, even though the reply says it lasts 7200 seconds; WeChat's own tokens stop
        // working after that time.
        wxTokens.put(token, openId);
        // A refresh_token is returned, but no route here trades it for a new access token, unlike
        // WeChat's sns/oauth2/refresh_token. A request to that path goes through checkSign like
        // any app call, so it gets a sign error or a 404, not a WeChat answer.
        return obj("access_token", token, "expires_in", 7200, "refresh_token", md5("refresh:" + token),
                "openid", openId, "scope", "snsapi_userinfo");
    }

    // ---------------------------------------------------------------- users, SMS

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        u.realName = "用户" + u.id;
        u.headImg = base + "/img/default.png";
        users.put(u.id, u);
        return u;
    }

    private User byContact(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.contact)).findFirst().orElse(null);
    }

    private JSONObject login(User u, Req r) {
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        JSONObject o = obj("token", u.token, "userdata", u.data(), "facialmaskStatTotalCount", u.records.size(), "parlorId", u.parlorId);
        if (!u.records.isEmpty()) o.put("latestFacialmaskStat", newestFirst(u.records).get(0));
        return o;
    }

    /** The user whose current token the request carries; 999 when the token is not (or no longer) theirs. */
    private User auth(Req r) throws Err {
        User u = optionalAuth(r);
        if (u == null) throw new Err(999, "登录已失效，请重新登录");
        return u;
    }

    private User optionalAuth(Req r) throws Err {
        String id = r.header("userId");
        if (id == null || id.trim().isEmpty() || id.trim().equals("0")) return null;
        User u;
        try {
            u = users.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null || u.token == null || !u.token.equals(r.header("token")))
            throw new Err(999, "登录已失效，请重新登录");
        return u;
    }

    static String phone(Req r) throws Err {
        String phone = r.need("contact");
        if (!phone.matches("1\\d{10}")) throw new Err(1003, "请输入正确的手机号码");
        return phone;
    }

    private Object sendSms(Req r, String purpose) throws Err {
        String phone = phone(r);
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, purpose, now() + SMS_VALID_SECONDS));
        smsLog.put(phone, code);
        System.out.println("[SMS] to " + phone + ": 验证码 " + code + "，" + SMS_VALID_SECONDS / 60 + "分钟内有效");
        return obj("succ", true, "expireSeconds", SMS_VALID_SECONDS);
    }

    private void useSms(String phone, String purpose, String code) throws Err {
        Sms s = sms.get(phone);
        if (s == null || !s.purpose.equals(purpose) || !s.code.equals(code)) throw new Err(1004, "验证码错误");
        if (now() > s.until) throw new Err(1004, "验证码已过期");
        sms.remove(phone);
    }

    private void bindContact(User u, String phone, String code) throws Err {
        User other = byContact(phone);
        if (other != null && other != u) throw new Err(1005, "该手机号已被绑定");
        useSms(phone, "bind", code);
        u.contact = phone;
    }

    private JSONObject alarm(User u) {
        return u.alarm != null ? u.alarm : obj("userId", u.id, "time", "20:00", "day", 2, "isAdvise", 1, "isOpen", 0);
    }

    // ---------------------------------------------------------------- mask records

    private Object addRecord(User u, Req r) throws Err {
        long start = r.num("recordStartTime", -1), end = r.num("recordEndTime", -1);
        if (start <= 0 || end < start) throw new Err(1002, "记录时间有误");
        String device = r.need("bluetoothNo");
        JSONObject rec = obj("userId", u.id, "bluetoothNo", device, "beforeWater", r.dbl("beforeWater"), "afterWater", r.dbl("afterWater"),
                "beforeOil", r.dbl("beforeOil"), "afterOil", r.dbl("afterOil"), "beforeTime", start, "afterTime", end,
                "resistance", 0, "recordCreateTime", now());
        // a record sent again (same device and start) replaces the earlier copy
        u.records.removeIf(o -> o.getLongValue("beforeTime") == start && device.equals(o.getString("bluetoothNo")));
        u.records.add(rec);
        return rec;
    }

    static List<JSONObject> newestFirst(List<JSONObject> records) {
        return records.stream().sorted(Comparator.comparingLong(o -> -o.getLongValue("afterTime"))).collect(Collectors.toList());
    }

    static JSONObject pager(List<JSONObject> all, int page, int size) {
        int total = all.size(), from = Math.min(total, Math.max(0, (page - 1) * size));
        return obj("arrays", new JSONArray(new ArrayList<>(all.subList(from, Math.min(total, from + size)))), "currentPage", page,
                "totalPages", (total + size - 1) / size, "totalCount", total, "pagerWebString", "");
    }

    private Object month(User u, String v) throws Err {
        Calendar c = Calendar.getInstance();
        if (v != null && !v.isEmpty()) {
            if (!v.matches("\\d{4}(0[1-9]|1[0-2])")) throw new Err(1002, "参数错误 v");
            c.set(Integer.parseInt(v.substring(0, 4)), Integer.parseInt(v.substring(4)) - 1, 1);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long from = c.getTimeInMillis() / 1000;
        c.add(Calendar.MONTH, 1);
        long to = c.getTimeInMillis() / 1000;
        List<JSONObject> in = newestFirst(u.records).stream()
                .filter(o -> o.getLongValue("afterTime") >= from && o.getLongValue("afterTime") < to).collect(Collectors.toList());
        return pager(in, 1, Math.max(1, in.size()));
    }

    // ---------------------------------------------------------------- feedback, content, share

    private JSONObject feedback(User u, int type, String message, int msgStatus) {
        long t = Math.max(now(), lastFeedbackTime + 1); // distinct times keep the "older than" paging exact
        lastFeedbackTime = t;
        boolean own = msgStatus == 1;
        JSONObject m = obj("id", nextFeedbackId++, "type", type, "message", message == null ? "" : message, "recordCreateTime", t,
                "msgStatus", msgStatus, "userId", u.id, "contact", own ? u.contact : "", "realName", own ? u.realName : "客服",
                "createMsgName", own ? u.realName : "客服");
        u.feedback.add(m);
        return m;
    }

    private Object addFeedback(User u, Req r) throws Err {
        byte[] pic = r.files.get("pic");
        String content = r.p("content");
        if (pic == null && (content == null || content.trim().isEmpty())) throw new Err(1002, "反馈内容不能为空");
        JSONObject m = feedback(u, pic == null ? 1 : 3, content, 1);
        if (pic != null) {
            BufferedImage img = image(pic);
            int w = img == null ? 0 : img.getWidth(), h = img == null ? 0 : img.getHeight();
            String stem = "fb" + m.getLongValue("id");
            String name = stem + "_" + w + "_" + h + ext(pic, r.fileNames.get("pic"));
            files.put(name, pic);
            m.put("img", base + "/files/" + name);
            byte[] thumb = thumb(img);
            if (thumb == null) m.put("thumbImg", m.getString("img"));
            else {
                files.put(stem + "_thumb.png", thumb);
                m.put("thumbImg", base + "/files/" + stem + "_thumb.png");
            }
        }
        return obj("recordCreateTime", m.get("recordCreateTime"), "type", m.get("type"), "img", m.getString("img"), "thumbImg", m.getString("thumbImg"));
    }

    /** Newest first, PAGE at a time, only items older (smaller id) than lastId when it is given. */
    static JSONArray afterId(List<JSONObject> items, long lastId) {
        return new JSONArray(items.stream().filter(o -> lastId <= 0 || o.getLongValue("id") < lastId).limit(PAGE).collect(Collectors.toList()));
    }

    static long newer(List<JSONObject> items, long since) {
        return items.stream().filter(o -> o.getLongValue("recordCreateTime") > since).count();
    }

    private JSONObject weather(String city) {
        String name = city.replaceAll("[市省]$", "");
        JSONObject w = null;
        for (Object o : seed.getJSONArray("weather")) if (name.equals(((JSONObject) o).getString("city"))) w = (JSONObject) o;
        int h = Math.abs(name.hashCode());
        int temperature = w != null ? w.getIntValue("temperature") : h % 30, humidity = w != null ? w.getIntValue("humidity") : 25 + h % 65,
                pm25 = w != null ? w.getIntValue("pm25") : 15 + h % 140;
        int hl = humidity < 30 ? 1 : humidity < 45 ? 2 : humidity < 65 ? 3 : humidity < 80 ? 4 : 5;
        int tl = temperature < -20 ? 1 : temperature < 0 ? 2 : temperature < 10 ? 3 : temperature < 18 ? 4 : temperature < 22 ? 5 : temperature < 30 ? 6 : 7;
        int pl = pm25 <= 35 ? 1 : pm25 <= 75 ? 2 : pm25 <= 115 ? 3 : pm25 <= 150 ? 4 : pm25 <= 250 ? 5 : 6;
        String tips = hl <= 2 ? "空气干燥，记得敷面膜补水" : pl >= 3 ? "空气质量欠佳，回家后做好清洁" : tl >= 7 ? "天气炎热，注意防晒补水" : "天气不错，适合护肤";
        return obj("city", city, "tips", tips, "humidity", humidity, "temperature", temperature, "pm25", pm25,
                "humidityLevel", hl, "temperatureLevel", tl, "pm25Level", pl, "img", w != null ? w.getString("img") : String.format("%02d", h % 4));
    }

    private Object share(Req r) throws Err {
        User u = null;
        try {
            u = optionalAuth(r);
        } catch (Err ignored) {
            // a share needs no login
        }
        byte[] f = r.files.get("file");
        if (f == null) throw new Err(1002, "缺少分享图片");
        long id = shares.size() + 1;
        String name = "share" + id + ext(f, r.fileNames.get("file"));
        files.put(name, f);
        shares.add(obj("id", id, "userId", u == null ? 0 : u.id, "img", base + "/files/" + name, "plussage", r.p("plussage"),
                "exalt", r.p("exalt"), "count", r.p("count"), "feeling", r.p("feeling"), "recordCreateTime", now()));
        return obj("url", "page/share/" + id);
    }

    /** HTML pages for articles, notices and shares: /page/{skincare|notice|share}/{id}. */
    private byte[] page(String path) {
        String[] s = path.split("/");
        if (s.length != 4 || !s[3].matches("\\d+")) return null;
        long id = Long.parseLong(s[3]);
        List<JSONObject> list = s[2].equals("skincare") ? articles : s[2].equals("notice") ? notices : s[2].equals("share") ? shares : null;
        JSONObject o = list == null ? null : list.stream().filter(x -> x.getLongValue("id") == id).findFirst().orElse(null);
        if (o == null) return null;
        String title, body;
        if (list == shares) {
            title = "我的面膜体验";
            body = "<img src=\"" + o.getString("img") + "\"><p>皮肤水分 " + esc(o.getString("plussage")) + "，提升 " + esc(o.getString("exalt"))
                    + "</p><p>第 " + esc(o.getString("count")) + " 次使用</p><p>" + esc(o.getString("feeling")) + "</p>";
        } else {
            title = list == articles ? o.getString("name") : o.getString("title");
            body = (list == articles ? "<img src=\"" + o.getString("img") + "\">" : "") + "<p>" + esc(list == articles ? o.getString("text") : o.getString("content")) + "</p>";
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- pictures and files

    private byte[] picture(String path) {
        String name = path.substring("/img/".length()).replaceAll("\\.png$", "");
        JSONObject p = seed.getJSONObject("pictures").getJSONObject(name);
        return p == null ? null : png(p.getIntValue("w"), p.getIntValue("h"), p.getString("color"));
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    static BufferedImage image(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (Throwable e) {
            return null;
        }
    }

    /** A PNG at most THUMB pixels on its longer side (nearest neighbour), or null. */
    static byte[] thumb(BufferedImage src) {
        if (src == null) return null;
        try {
            double s = Math.min(1.0, THUMB / (double) Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) (src.getWidth() * s)), h = Math.max(1, (int) (src.getHeight() * s));
            BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) t.setRGB(x, y, src.getRGB(x * src.getWidth() / w, y * src.getHeight() / h));
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(t, "png", o);
            return o.toByteArray();
        } catch (Throwable e) {
            return null;
        }
    }

    static String ext(byte[] data, String fileName) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') return ".png";
        if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) return ".jpg";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? ".bin" : fileName.substring(dot).toLowerCase();
    }

    /** The update package /version/latest points at: a zip naming its version. */
    static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(version.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return o.toByteArray();
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
