// Stand-in for Fast Android Networking's request and its builders: only the members this app
// calls (addBodyParameter, setPriority, build, getAsJSONObject). A real HTTP request, sent by the
// stand-ins' shared transport (com.firebase.client.Rest) on its background pool: POST sends the
// parameters form-encoded (UTF-8), GET sends them as the query. A 2xx reply that is a JSON object
// goes to onResponse; no connection, another status or a body that is not a JSON object go to
// onError. Both are delivered on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.firebase.client.Rest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {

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
        Rest.inBackground(new Runnable() {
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
        return Rest.send(method, target, "application/x-www-form-urlencoded; charset=UTF-8", post ? form.getBytes("UTF-8") : null);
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
