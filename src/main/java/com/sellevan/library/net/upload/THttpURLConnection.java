/*
 * Posts text fields and files as one multipart/form-data body over HttpURLConnection, and reports
 * start, per-block progress and the final status through the listener. executeHttp writes each
 * text part, then each file part, then the closing boundary, and then reads the reply as text. The
 * listener is read on each callback, so set it before calling executeHttp. On an IOException the
 * response stays null, onFinish gets -1 and the message, and that null response is passed to
 * request.deliveryResponse and returned.
 */
package com.sellevan.library.net.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 多文件上传：把请求的参数和文件以 multipart/form-data POST 到请求地址，
 * 通过 OnUploadListener 报告开始、进度和结果（状态码、返回内容）。
 */
public class THttpURLConnection {
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    private OnUploadListener onUploadListener;

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    /**
     * Runs the upload on the calling thread. onFinish gets the HTTP status and the body text, or -1
     * and the error text when the request could not be made.
     */
    public TResponse executeHttp(TRequest<?> request) {
        int statusCode = -1;
        String result = null;
        TResponse response = null;
        HttpURLConnection connection = null;
        if (onUploadListener != null) {
            onUploadListener.onStart();
        }
        try {
            // A new random boundary per request, so it is unlikely to occur inside any part's
            // bytes.
            String boundary = UUID.randomUUID().toString();
            String charset = request.getCharset();
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            // Zero picks the default chunk length; the body is streamed as it is written, so its
            // total length never has to be known up front.
            connection.setChunkedStreamingMode(0);
            for (Map.Entry<String, String> header : request.getHeaderMap().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Set after the caller's headers so it replaces any value they gave under the same
            // key.
            connection.setRequestProperty(TRequest.HEADER_CONTENT_TYPE, "multipart/form-data; boundary=" + boundary);

            OutputStream out = connection.getOutputStream();
            // 文本参数
            for (Map.Entry<String, String> param : request.getParamsBodyMap().entrySet()) {
                // For boundary abc, name x and value 1 this yields "--abc", the disposition and
                // type lines, an empty line, "1", each ended by CRLF. A null value becomes an
                // empty body.
                String part = PREFIX + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=" + charset + LINE_END
                        + LINE_END
                        + (param.getValue() == null ? "" : param.getValue()) + LINE_END;
                out.write(part.getBytes(charset));
            }
            // 文件参数
            int fileTotal = request.getParamFileCount();
            int curIndex = 0;
            byte[] buffer = new byte[8192];
            for (Map.Entry<String, List<File>> param : request.getParamFiles().entrySet()) {
                for (File file : param.getValue()) {
                    // Counts from 1 across all fields, so the second file of the second field is
                    // not index 2 unless the first field held one file.
                    curIndex++;
                    String head = PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END
                            + LINE_END;
                    out.write(head.getBytes(charset));
                    long curTotalSize = file.length();
                    long curSize = 0;
                    InputStream in = new FileInputStream(file);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            curSize += len;
                            if (onUploadListener != null) {
                                // Fires after each block; a 20000-byte file read in full 8192-byte
                                // blocks reports 8192, 16384 and then 20000.
                                onUploadListener.onProgress(curIndex, fileTotal, curSize, curTotalSize);
                            }
                        }
                    } finally {
                        in.close();
                    }
                    // Ends the file body with CRLF before the next boundary.
                    out.write(LINE_END.getBytes(charset));
                }
            }
            // The closing delimiter is the boundary with "--" on both sides.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(charset));
            out.flush();
            out.close();

            statusCode = connection.getResponseCode();
            // Error statuses carry their body on the error stream, which may be null; the text
            // then becomes empty.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result = in == null ? "" : readText(in, charset);
            response = new TResponse(statusCode, connection.getResponseMessage());
        } catch (IOException e) {
            result = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (onUploadListener != null) {
            onUploadListener.onFinish(statusCode, result);
        }
        request.deliveryResponse(response);
        return response;
    }

    /**
     * Reads the whole stream into memory, decodes it with the request charset and always closes
     * the stream.
     */
    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString(charset);
        } finally {
            in.close();
        }
    }
}
