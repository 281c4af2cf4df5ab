package com.garveto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.garveto.Activity.SpleshScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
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
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the newest dialog once it shows the expected one, else the test fails. */
    public static void waitForDialog(final String message) {
        waitUntil(() -> message.equals(dialogMessage()));
    }

    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : String.valueOf(text.getText());
    }

    /** Presses a button of the newest dialog. */
    public static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Builds the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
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
        SpleshScreen splash = Robolectric.buildActivity(SpleshScreen.class).setup().get();
        type(splash, R.id.email, email);
        type(splash, R.id.password, password);
        click(splash, R.id.login);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, home);
    }
}
