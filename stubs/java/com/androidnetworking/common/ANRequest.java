// Stand-in for Fast Android Networking's request and its builders: only the members this app
// calls (addBodyParameter, setPriority, build, getAsJSONObject). A real HTTP request with
// HttpURLConnection on a small background pool: POST sends the parameters form-encoded (UTF-8),
// GET sends them as the query. A 2xx reply that is a JSON object goes to onResponse; no
// connection, another status or a body that is not a JSON object go to onError. Both are
// delivered on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ANRequest {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "androidnetworking");
            t.setDaemon(true);
            return t;
        }
    });

    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** A null value is sent as an empty string. */
    public ANRequest addBodyParameter(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ANError error = null;
                try {
                    response = new JSONObject(request());
                } catch (IOException | JSONException e) {
                    error = new ANError(String.valueOf(e.getMessage()), e);
                }
                final JSONObject r = response;
                final ANError err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            listener.onResponse(r);
                        } else {
                            listener.onError(err);
                        }
                    }
                });
            }
        });
    }

    private String request() throws IOException {
        String form = encode();
        boolean post = "POST".equals(method);
        String target = post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod(method);
            if (post) {
                byte[] body = form.getBytes("UTF-8");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.setFixedLengthStreamingMode(body.length);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = c.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + target);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    private String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
