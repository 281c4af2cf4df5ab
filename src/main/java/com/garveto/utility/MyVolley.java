/*
 * Keeps one Volley RequestQueue for the app behind a synchronized static accessor. Callers pass
 * any Context, and the queue is built on its application context. Requests reach the queue only
 * through addToRequestQueue.
 */
package com.garveto.utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue, made on the application context.
 */
public class MyVolley {
    private static MyVolley instance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private MyVolley(Context appContext) {
        this.appContext = appContext;
        requestQueue = Volley.newRequestQueue(appContext);
    }

    public static synchronized MyVolley getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (a restarted process) gets a new queue.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                // Stopping the replaced queue halts its dispatchers, so the old queue does not
                // keep sending beside the new one.
                instance.requestQueue.stop();
            }
            instance = new MyVolley(appContext);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
