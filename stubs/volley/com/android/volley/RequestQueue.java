/*
 * Stand-in for the Volley variant that the app imports (see Request): a small real HTTP client.
 * Each request is POSTed form-encoded on a background thread (HttpURLConnection, so the JVM's
 * proxy settings apply); the body, or a VolleyError, is delivered on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        // Sends each request at once on a shared thread pool, with no cache lookup, retries or
        // timeout, unlike Volley, whose queue applies a cache and a retry policy with a timeout to
        // every request.
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(request);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(body);
                        }
                    });
                } catch (final IOException e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(new VolleyError(e));
                        }
                    });
                }
            }
        });
        return request;
    }

    private static String post(Request<?> request) throws IOException {
        StringBuilder form = new StringBuilder();
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> field : params.entrySet()) {
                if (field.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Always sends POST, ignoring the method the request was built with, unlike Volley,
            // which uses the request's own method.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + request.getUrl());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
