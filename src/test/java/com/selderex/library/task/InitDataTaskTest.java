/*
 * Runs InitDataTask.initData three times against different HttpAPI.URL targets and checks AreaBiz
 * look-ups after the runs. First a stub server supplies the area list, then a closed local port,
 * and finally a server that replies with a failure object. The look-ups after the second run show
 * that the bundled file filled the table. importAreas blocks until onSuccess fires, pumping the
 * main looper so that callbacks posted there can run.
 */
package com.selderex.library.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selderex.library.cache.AreaBiz;
import com.selderex.library.net.HttpAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InitDataTaskTest {

    /** /common/country into table area, then look-ups by code; with the server gone or no list replied, assets/area.json. */
    @Test
    public void importsAreaTreeFromServerElseBundledFile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start(0);
        try {
            // HttpAPI.URL is a shared static, so every later request in this test goes wherever it
            // was last pointed.
            HttpAPI.URL = server.url();
            importAreas(ctx);
        } finally {
            server.stop();
        }
        assertEquals("广东省广州市天河区", AreaBiz.findProvinceCityCountry(ctx, "440106"));
        assertEquals("广州市天河区", AreaBiz.findCityCountry(ctx, "440106"));
        assertEquals("广东省深圳市", AreaBiz.findProvinceCityCountry(ctx, "440300"));
        // 330106 is absent after the server import, so finding it later proves the second import
        // read the bundled file.
        assertEquals("", AreaBiz.findProvinceCityCountry(ctx, "330106"));

        // Binding port 0 and then closing the socket leaves a local port that nothing listens on,
        // so the request fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        HttpAPI.URL = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        importAreas(ctx);
        assertEquals("浙江省杭州市西湖区", AreaBiz.findProvinceCityCountry(ctx, "330106"));
        assertEquals("宁波市海曙区", AreaBiz.findCityCountry(ctx, "330203"));

        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", ex -> {
            byte[] body = "{\"succ\":false,\"code\":500,\"msg\":\"busy\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        busy.start();
        try {
            HttpAPI.URL = "http://127.0.0.1:" + busy.getAddress().getPort();
            importAreas(ctx); // a reply that is no area list is answered too, from the bundled file
        } finally {
            busy.stop(0);
        }
    }

    /**
     * Waits up to 500 rounds of a looper idle plus a 20 ms await, about ten seconds, for
     * onSuccess.
     */
    private static void importAreas(Context ctx) throws InterruptedException {
        final CountDownLatch saved = new CountDownLatch(1);
        InitDataTask.initData(ctx, new InitDataTask.InitDataListener() {
            @Override
            public void onSuccess() {
                saved.countDown();
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
        for (int i = 0; i < 500 && saved.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            saved.await(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("area rows saved", saved.getCount() == 0);
    }
}
