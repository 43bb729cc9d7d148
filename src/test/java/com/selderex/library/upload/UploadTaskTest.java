/*
 * Checks two upload tasks and request priority order. The first test runs UploadTask against a
 * local HttpServer that records the method, content type, token header and body into one builder.
 * It then checks the listener events and the multipart parts. The second test checks that the
 * library's own task reports start on the main thread and a -1 finish when nothing answers. The
 * third drains a PriorityQueue of TRequest to check its ordering.
 */
package com.selderex.library.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellevan.library.net.upload.TRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Test
    public void multipartUploadSendsTextAndFilePartsAndFinishesWith200() throws Exception {
        // Appended on the server's handler thread and read only after the polling loop has seen
        // the finish event.
        final StringBuilder seen = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/feedback", ex -> {
            // Method, Content-Type and token go on one line ending in a newline, which the
            // startsWith and " t-1\n" checks depend on.
            seen.append(ex.getRequestMethod()).append(' ')
                    .append(ex.getRequestHeaders().getFirst("Content-Type")).append(' ')
                    .append(ex.getRequestHeaders().getFirst("token")).append('\n');
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The body is read to its end before replying, so the whole multipart request is
            // captured.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            seen.append(out.toString("UTF-8"));
            byte[] body = "{\"img\":\"a_640_480.png\"}".getBytes("UTF-8");
            // The reply length is declared up front, so the client receives a fixed-length 200
            // body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        File file = File.createTempFile("pic", ".png");
        FileOutputStream fos = new FileOutputStream(file);
        // These 18 bytes are the size that the progress event must report.
        fos.write("PNGDATA-0123456789".getBytes("UTF-8"));
        fos.close();
        try {
            final List<String> events = new ArrayList<>();
            UploadTask task = new UploadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/user/feedback");
            task.addParamBody("content", "你好");
            task.addParamFile("pic", file);
            task.addHeader("token", "t-1");
            task.setOnUploadListener(new OnUploadListener() {
                @Override
                public void onStart() {
                    // Each callback records whether it ran on the main looper, so the test can
                    // check that the task posts its callbacks to the UI thread.
                    events.add("start " + (Looper.myLooper() == Looper.getMainLooper()));
                }

                @Override
                public void onProgress(int curIndex, int fileTotal, long curSize, long curTotalSize) {
                    events.add("progress " + curIndex + "/" + fileTotal + " " + curSize + "/" + curTotalSize);
                }

                @Override
                public void onFinish(int statusCode, String result) {
                    events.add("finish " + statusCode + " " + result + " " + (Looper.myLooper() == Looper.getMainLooper()));
                }
            });
            task.execute();
            // Up to 250 rounds of idling the main looper, so posted callbacks run, and sleeping 20
            // ms, about five seconds, until a finish event appears.
            for (int i = 0; i < 250 && !events.toString().contains("finish"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertEquals("start true", events.get(0));
            assertEquals("finish 200 {\"img\":\"a_640_480.png\"} true", events.get(events.size() - 1));
            // One 18-byte file must produce a progress event of 1/1 files and 18/18 bytes, though
            // other progress events may appear too.
            assertTrue(events.toString(), events.contains("progress 1/1 18/18"));
            String request = seen.toString();
            assertTrue(request, request.startsWith("POST multipart/form-data; boundary="));
            assertTrue(request, request.contains(" t-1\n"));
            // Each value sits between the blank line that ends its part headers and the closing
            // CRLF; the text part keeps the UTF-8 Chinese text.
            assertTrue(request, request.contains("name=\"content\"") && request.contains("\r\n\r\n你好\r\n"));
            assertTrue(request, request.contains("name=\"pic\"; filename=\"" + file.getName() + "\"")
                    && request.contains("\r\n\r\nPNGDATA-0123456789\r\n"));
        } finally {
            server.stop(0);
            file.delete();
        }
    }

    /** The library's own task reports start on the main thread too, also when the server is unreachable. */
    @Test
    public void libraryTaskReportsStartOnTheMainThread() throws Exception {
        final List<String> events = new ArrayList<>();
        com.sellevan.library.net.upload.UploadTask task =
                new com.sellevan.library.net.upload.UploadTask("http://127.0.0.1:1/user/feedback");
        task.setOnUploadListener(new com.sellevan.library.net.upload.OnUploadListener() {
            @Override
            public void onStart() {
                events.add("start " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onProgress(int curIndex, int fileTotal, long curSize, long curTotalSize) {
            }

            @Override
            public void onFinish(int statusCode, String resultMsg) {
                events.add("finish " + statusCode);
            }
        });
        task.execute();
        for (int i = 0; i < 250 && !events.toString().contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly two events: start on the main thread, then a finish with -1; onProgress records
        // nothing.
        assertEquals("[start true, finish -1]", events.toString());
    }

    /** A priority queue of requests serves IMMEDIATE before NORMAL before LOW; equal ones in serial order. */
    @Test
    public void higherPriorityRequestsLeaveTheQueueFirst() {
        // With no comparator, PriorityQueue orders by TRequest's own compareTo, so TRequest must
        // be Comparable.
        java.util.PriorityQueue<TRequest<String>> queue = new java.util.PriorityQueue<>();
        TRequest.Priority[] priorities = {TRequest.Priority.LOW, TRequest.Priority.IMMEDIATE,
                TRequest.Priority.NORMAL, TRequest.Priority.IMMEDIATE};
        for (int i = 0; i < priorities.length; i++) {
            TRequest<String> request = new TRequest<>("http://127.0.0.1/" + i);
            request.setPriority(priorities[i]);
            // Serial numbers follow insertion order and break ties between equal priorities.
            request.setSerialNumber(i);
            queue.add(request);
        }
        StringBuilder order = new StringBuilder();
        while (!queue.isEmpty()) {
            order.append(queue.poll().getSerialNumber());
        }
        // The IMMEDIATE requests, serials 1 and 3, leave first in that order, then NORMAL 2, then
        // LOW 0.
        assertEquals("1320", order.toString());
    }
}
