package com.norretia.mohuan.ui.user.tool;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * JSON over HTTP for the third-party sign-in APIs (WeChat token exchange).
 */
public class JsonUtils {

    /**
     * TLS for HttpClient: the platform's SSL sockets, the host name checked against the
     * certificate. HttpClient's own SSLConnectionSocketFactory can't be loaded on Android, whose
     * framework still carries older org.apache.http.conn.ssl verifier classes.
     */
    private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            ssl.startHandshake();
            if (!new DefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException("Certificate does not match host " + target);
            }
            return ssl;
        }
    };

    /**
     * GETs the url (https, or http) with Apache HttpClient and parses the body as a JSON object.
     * Blocks: call it off the UI thread. Returns null when the answer is not HTTP 200 or not a
     * JSON object; transport failures are thrown.
     */
    public static JSONObject initSSLWithHttpClinet(String url) throws ClientProtocolException, IOException {
        CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", TLS)
                        .build()))
                .build();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        } finally {
            client.close();
        }
    }
}
