/*
 * Sends one form-encoded POST per call on a new background thread and reports the outcome to a
 * listener on the main thread. httpPost writes param as UTF-8 and reads the body only for status
 * 200. Any other status, or any exception, becomes an HttpClientError. Callers share one instance
 * from getInstance, and its main-thread Handler is the only state the calls share.
 */
package com.norletor.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs with HttpURLConnection on a background thread; the listener is called on the main
 * thread.
 */
public class HttpClient {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still end up
     * with one instance.
     */
    private static HttpClient instance;
    /**
     * Bound to the main looper, so anything posted to it runs on the main thread whichever thread
     * posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpResponseListener {
        void onSucceed(Object msg);

        void onFailed(HttpClientError error);
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void httpPost(Context context, final String url, final String param, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object body = null;
                HttpClientError error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(param.getBytes("UTF-8"));
                    os.close();
                    // A 200 yields the whole body decoded as a UTF-8 String. Any other code, such
                    // as 404, becomes an error carrying that code and the server's reason phrase.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        body = new String(out.toByteArray(), "UTF-8");
                    } else {
                        error = new HttpClientError(code, conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    // Failures with no status, such as a connect or read timeout after 10 s or a
                    // malformed URL, are reported with code -1.
                    error = new HttpClientError(-1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into finals for the posted runnable. The listener gets onSucceed only
                // when no error was recorded and otherwise onFailed, once per call.
                final Object result = body;
                final HttpClientError failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSucceed(result);
                        } else {
                            listener.onFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
