// Not part of the Firebase client: the HTTP transport that the stand-ins share (the Firebase ones
// in com.firebase.client and com.google.firebase.database, and Fast Android Networking's). It speaks Firebase's REST form
// (<url>.json, JSON bodies) with HttpURLConnection on a small background pool and turns JSON into
// the values Firebase's client hands out (objects as key-ordered Map<String,Object>, arrays as
// List, numbers as Long or Double).
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Rest {

    /** Told on the main looper; exactly one of the two arguments is null. */
    public interface Reply {
        void done(Object value, Exception error);
    }

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        }
    });

    private Rest() {
    }

    /** The node's REST address: a trailing "/" stripped, ".json" added. */
    public static String json(String url) {
        return (url.endsWith("/") ? url.substring(0, url.length() - 1) : url) + ".json";
    }

    /** Runs the task on the background pool. */
    public static void inBackground(Runnable task) {
        POOL.execute(task);
    }

    /** Runs METHOD on url off the main thread with value (if not null) as JSON body. */
    public static void call(final String method, final String url, final Object value, final Reply reply) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    byte[] body = null;
                    if (value != null) {
                        Object wrapped = JSONObject.wrap(value);
                        body = (wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped)).getBytes("UTF-8");
                    }
                    String text = send(method, url, "application/json; charset=UTF-8", body).trim();
                    result = text.isEmpty() ? null : fromJson(new JSONTokener(text).nextValue());
                } catch (IOException | JSONException e) {
                    error = e;
                    Log.w("FirebaseRest", method + " " + url + ": " + e);
                }
                if (reply != null) {
                    final Object r = result;
                    final Exception err = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            reply.done(r, err);
                        }
                    });
                }
            }
        });
    }

    /** One request, on the calling thread: the reply's text, or an IOException for a non-2xx status. */
    public static String send(String method, String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(body.length);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = c.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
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

    private static Object fromJson(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(obj.get(key)));
            }
            return map;
        }
        if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (o instanceof Integer || o instanceof Long) {
            return ((Number) o).longValue();
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return o == JSONObject.NULL ? null : o;
    }
}
