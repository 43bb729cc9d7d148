package com.android.volley.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selderex.library.util.SignUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @Test
    public void postSendsFormAndHeadersAndRepliesOnMainThread() throws Exception {
        final Map<String, String> seen = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            for (String pair : read(ex.getRequestBody()).split("&")) {
                String[] kv = pair.split("=", 2);
                seen.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            seen.put("header:token", ex.getRequestHeaders().getFirst("token"));
            byte[] body = "{\"succ\":true,\"msg\":\"好\"}".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            ex.sendResponseHeaders(500, 4);
            ex.getResponseBody().write("oops".getBytes("UTF-8"));
            ex.close();
        });
        server.start();
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        String deadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/x";
        closed.close();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            RequestManager manager = RequestManager.getInstance();
            manager.init(RuntimeEnvironment.getApplication());
            RequestMap params = new RequestMap();
            params.put((Map<String, String>) null);
            params.put("nick", "小美 & co");
            params.put("randomTime", "1700000000000");
            params.put("sign", SignUtil.sign(params.getUrlParam()));
            Map<String, String> headers = new HashMap<>();
            headers.put("token", "t-1");
            final List<String> results = new ArrayList<>();
            RequestManager.RequestListener listener = new RequestManager.RequestListener() {
                @Override
                public void onRequest() {
                }

                @Override
                public void onSuccess(String response, Map<String, String> h, String url, int actionId) {
                    results.add("ok " + actionId + " " + response + " " + url + " " + (Looper.myLooper() == Looper.getMainLooper()));
                }

                @Override
                public void onError(String errorMsg, String url, int actionId) {
                    results.add("error " + actionId + " " + url + " " + (Looper.myLooper() == Looper.getMainLooper()) + " " + errorMsg);
                }
            };
            manager.post(base + "/ok", params, headers, listener, 100002);
            manager.post(base + "/fail", params, headers, listener, 7);
            manager.post(deadUrl, params, headers, listener, 8);
            for (int i = 0; i < 250 && results.size() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertEquals(3, results.size());
            assertTrue(results.toString(), results.contains("ok 100002 {\"succ\":true,\"msg\":\"好\"} " + base + "/ok true"));
            assertTrue(results.toString(), results.contains("error 7 " + base + "/fail true 网络异常"));
            assertTrue(results.toString(), results.stream().anyMatch(r -> r.startsWith("error 8 " + deadUrl + " true ")));
            assertEquals("小美 & co", seen.get("nick"));
            assertEquals("t-1", seen.get("header:token"));
            // The server side recomputes the sign over every param except sign.
            Map<String, String> unsigned = new HashMap<>(seen);
            unsigned.remove("sign");
            unsigned.remove("header:token");
            assertEquals(SignUtil.sign(unsigned), seen.get("sign"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void signIsMd5OfSortedParamsWhateverTheInsertionOrder() {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("randomTime", "1700000000000");
        a.put("contact", "13800000000");
        a.put("b", "2");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("b", "2");
        b.put("contact", "13800000000");
        b.put("randomTime", "1700000000000");
        String sorted = "b=2&contact=13800000000&randomTime=1700000000000";
        assertEquals(SignUtil.sign(sorted), SignUtil.sign(a));
        assertEquals(SignUtil.sign(a), SignUtil.sign(b));
        RequestMap map = new RequestMap();
        map.put(a);
        assertEquals(sorted, map.getUrlParam());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
