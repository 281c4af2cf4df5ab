package com.garveto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.garveto.Activity.SpleshScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh replacement server for each test on one loopback port, the
 * app's base-URL settings pointed at it, and the steps a user takes (log in, follow a screen).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        if (System.getProperty("garveto.test.port") == null) {
            System.setProperty("garveto.test.port", String.valueOf(freePort()));
            String base = "http://127.0.0.1:" + System.getProperty("garveto.test.port") + "/";
            System.setProperty("garveto.server", base);
            System.setProperty("garveto.legacy", base + "app/");
            System.setProperty("garveto.firebase", base + "messages/");
            System.setProperty("garveto.maps", base + "maps/api/");
        }
    }

    protected ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start(Integer.getInteger("garveto.test.port"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending replies arrive: waits a little while idling the main looper. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** What every screen says when a request fails. */
    public static final String NO_NETWORK = "Could not connect to internet. Please check your network";

    /** Whether a progress dialog still shows. */
    public static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** The text of the newest dialog once it shows the expected one, else the test fails. */
    public static void waitForDialog(final String message) {
        waitUntil(() -> message.equals(dialogMessage()));
    }

    /** The message of the newest dialog while it shows (an AlertDialog of either kind), else null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    /** Presses a button of the newest dialog (an AlertDialog of either kind). */
    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Builds, shown, the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Taps the view with the id under root (a fragment's view, a list's row). */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of the views with the ids, joined by "|"; null while one of them is not there. */
    public static String texts(View root, int... ids) {
        String shown = null;
        for (int id : ids) {
            TextView view = root == null ? null : root.findViewById(id);
            if (view == null) return null;
            shown = (shown == null ? "" : shown + "|") + view.getText();
        }
        return shown;
    }

    public static String texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    /** Row i of the list after a layout pass; null while the list has no such row. */
    public static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager() == null ? null : rv.getLayoutManager().findViewByPosition(i);
    }

    /** Chooses an item of the popup menu on show (the newest window), as a tap on it does. */
    public static void chooseMenuItem(String title) {
        shadowOf(getMainLooper()).idle();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** Starts the app from its launcher and logs in through its form; returns the home screen. */
    public static <T extends Activity> T login(String email, String password, Class<T> home) {
        return signIn(Robolectric.buildActivity(SpleshScreen.class).setup().get(), email, password, home);
    }

    /** Logs in through the form of a SpleshScreen that shows it; returns the home screen. */
    public static <T extends Activity> T signIn(SpleshScreen splash, String email, String password, Class<T> home) {
        type(splash, R.id.email, email);
        type(splash, R.id.password, password);
        shadowOf(splash).clearNextStartedActivities();   // only what this login starts counts
        click(splash, R.id.login);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, home);
    }

    /** Setup on the replacement server: a form POST of the key/value pairs (a GET without any); returns the reply. */
    public static String http(String path, String... keyValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8)).append('&');
        return request(path, keyValues.length == 0 ? null : form.toString());
    }

    /** POSTs JSON (a child for a Firebase node, messages/....json) to the replacement server; returns the reply. */
    public static String http(String path, JSONObject json) {
        return request(path, json.toString());
    }

    private static String request(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + System.getProperty("garveto.test.port") + "/" + path).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            assertEquals(path, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
