/*
 * Runs the employee screens with Robolectric: the list of joined employers, joining by UID,
 * sharing and menu items, the IN/OUT switch driven by simulated locations, and logout. Helpers
 * seed data by calling server endpoints directly: projects, tasks and IN/OUT records for one fixed
 * employee and employer pair. standIn swaps the test server for a local HttpServer with canned
 * replies so that failure paths can be forced, and stopStandIn shuts that server after each test.
 * Tests wait throughout because lists, addresses and replies arrive asynchronously.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.*;
import android.content.*;
import android.location.*;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.garveto.Activity.ChangePassword;
import com.garveto.Activity.SpleshScreen;
import com.garveto.AppTest;
import com.garveto.R;
import com.garveto.storage.SessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

import server.ReplacementServer;

import static android.Manifest.permission.*;
import static com.garveto.utility.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class EmployeeTest extends AppTest {


    /**
     * Set only by standIn; null in tests that keep the normal server.
     */
    private HttpServer standIn;

    /**
     * Stops the server and answers in its place: the web geocoder finds nothing, every other
     * request gets the code and reply. Returns the forms sent.
     */
    private List<String> standIn(int code, String reply) throws IOException {
        // The normal server is stopped so the replacement can bind the same port.
        server.stop();
        // Synchronized because requests are recorded on the HttpServer's threads while the test
        // reads the list.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        standIn = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("garveto.test.port")), 0);
        standIn.createContext("/", ex -> {
            sent.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Geocode requests always get 200 with no results, so the address lookup finds nothing
            // whatever code the other requests get.
            boolean geocode = ex.getRequestURI().getPath().endsWith("/geocode/json");
            byte[] out = (geocode ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}" : reply).getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, and the exchange is closed after writing so the
            // client sees the end of the reply.
            ex.sendResponseHeaders(geocode ? 200 : code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        standIn.start();
        return sent;
    }

    @After
    public void stopStandIn() {
        if (standIn != null) standIn.stop(0);
    }

    private static void logout(HomeScreenEmployee home) {
        click(home, R.id.logout);
        chooseMenuItem("Logout");
        // Confirms the logout dialog without waiting for a reply, so callers decide what to wait
        // for.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Acme's project for Emma with tasks, moved to the status. */
    static void project(String name, String status, String... tasks) {
        // The project id is cut from the create reply by regex, e.g. a reply holding
        // "projectId":"7" yields "7".
        String id = http("app_create_project", "employerId", "2", "employeeId", "4", "projectName", name).replaceAll(".*\"projectId\":\"(\\d+)\".*", "$1");
        // The target dates span far enough that a task finished now counts as on time.
        for (String t : tasks) http("app_create_task", "projectId", id, "milestone", t, "targetStartDate", "01/01/2020", "targetEndDate", "31/12/2099");
        // Pending needs no update and Approval needs one. Any other status X goes through Approval
        // first, so the steps are Approval, then X.
        String[] steps = status.equals("Pending") ? new String[0] : status.equals("Approval") ? new String[]{status} : new String[]{"Approval", status};
        for (String s : steps) http("app_update_project_status", "projectId", id, "projectStatus", s, "projectStatusReason", "Too dear");
    }

    static void inOut(String mode, String time, String place) {
        // Records IN or OUT for employee 4 with employer 2 on a fixed date, as the app would send
        // it.
        http("app_onoff", "employeeId", "4", "employerId", "2", "onOffStatus", mode, "date", "01/03/2024", "time", time, "location", place);
    }

    static HomeScreenEmployee home(String who) {
        // Test accounts use the given name with "123" as the password.
        return login(who + "@garveto.test", who + "123", HomeScreenEmployee.class);
    }

    /** Taps row i of a list once it shows, and builds the screen it opens. */
    static <T extends Activity> T tap(Activity on, RecyclerView rv, int i, Class<T> type) {
        // Rows appear only after the asynchronous load, so the tap waits for row i.
        waitUntil(() -> row(rv, i) != null);
        row(rv, i).performClick();
        return next(on, type);
    }

    static EmployeeScreen employer(HomeScreenEmployee home, int i) {
        return tap(home, home.findViewById(R.id.recycleview), i, EmployeeScreen.class);
    }

    private static void allow() {
        // Grants the three permissions the switch requests.
        shadowOf(getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WAKE_LOCK);
    }

    private static void gps(Context screen, boolean on) {
        // Turns the shadow location manager's gps provider on or off.
        shadowOf((LocationManager) screen.getSystemService("location")).setProviderEnabled("gps", on);
    }

    /** Taps the switch; the host gives a fix. */
    private static void switchAt(Switch sw, double lat, double lng) {
        // The location is simulated after the tap, once the screen has asked for one.
        sw.performClick();
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf((LocationManager) getApplication().getSystemService("location")).simulateLocation(l);
    }

    @Test
    public void homeListsJoinedEmployersAndRefreshes() throws IOException {
        HomeScreenEmployee home = home("emma");
        RecyclerView rv = home.findViewById(R.id.recycleview);
        waitUntil(() -> row(rv, 1) != null);
        // Each row reads the employer name, points and IN/OUT status joined by "|".
        assertEquals("Acme Builders|0 P.P|OUT", texts(row(rv, 0), R.id.text, R.id.text1, R.id.status));
        assertEquals("Bolt Logistics", texts(row(rv, 1), R.id.text));
        // Meanwhile Emma went IN with Acme and finished a task on time (10 points).
        project("Survey", "Pending", "Walls");
        http("app_update_task_status", "taskId", "1", "taskStatus", "Completed");
        inOut("IN", "09:00 AM", "Gate A");
        click(home, R.id.refresh);
        waitUntil(() -> "Acme Builders|10 P.P|IN".equals(texts(row(rv, 0), R.id.text, R.id.text1, R.id.status)));
        // From here every request gets an empty data list, so the refresh clears the rows.
        standIn(200, "{\"data\":[]}");  // a reload finds no employer
        click(home, R.id.refresh);
        waitUntil(() -> row(rv, 0) == null);
    }

    @Test
    public void joinChecksTheUidAndShowsTheServersMessage() {
        HomeScreenEmployee home = home("liam");
        RecyclerView rv = home.findViewById(R.id.recycleview);
        TextView uid = home.findViewById(R.id.enteruid);
        waitUntil(() -> row(rv, 0) != null);
        click(home, R.id.genrate1);
        // The first two entries fail the local checks and set a field error. The rest go to the
        // server and show its reply in a dialog, so each wait accepts either one.
        String[][] tries = {{"", "Enter UID"}, {"BLT0", "Enter 5 digit UID"}, {"ZZZ99", "No employer has the UID ZZZ99."},
                {"BLT02", "You joined Bolt Logistics."}};
        for (String[] t : tries) {
            type(home, R.id.enteruid, t[0]);
            click(home, R.id.genrate);
            waitUntil(() -> t[1].equals(dialogMessage()) || t[1].equals(String.valueOf(uid.getError())));
        }
        waitUntil(() -> "Bolt Logistics".equals(texts(row(rv, 1), R.id.text)));
    }

    @Test
    public void sharesTheStoredUidAndOpensTheMenuItems() {
        HomeScreenEmployee home = home("emma");
        // The UID is stored straight into preferences, and share sends exactly that text inside a
        // chooser.
        SessionManager.setPreferences(home, "genuid", "ACM01");
        click(home, R.id.share);
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);  // in the chooser
        assertEquals("ACM01", send.getStringExtra(Intent.EXTRA_TEXT));
        String[][] items = {{"Privacy Policy", Intent.ACTION_VIEW + LINK_PRIVACY}, {"Terms and Condition", Intent.ACTION_VIEW + LINK_TERMS},
                {"Change Password", "null" + ChangePassword.class.getName()}};
        for (String[] item : items) {
            click(home, R.id.logout);
            chooseMenuItem(item[0]);
            Intent next = shadowOf(home).getNextStartedActivity();
            // Link items compare the action plus the URI. The password item has no action, so its
            // expected text is "null" followed by the class name.
            assertEquals(item[1], next.getAction() + (next.getData() != null ? next.getData() : next.getComponent().getClassName()));
        }
    }

    @Test
    public void switchingInAndOutStoresThePointAddressAndStatus() {
        allow();
        EmployeeScreen screen = employer(home("emma"), 0);
        Switch sw = screen.findViewById(R.id.switch1);
        waitUntil(() -> "Acme Builders|OUT  ".equals(texts(screen, R.id.tv_employee_name, R.id.switch1)));
        switchAt(sw, 12.9716, 77.5946);
        waitUntil(() -> "IN  ".equals(texts(screen, R.id.switch1)) && sw.isChecked());
        // The stored point is read back from the server's file for employee 4 and employer 2.
        waitUntil(() -> http("messages/4_2.json").contains("\"latitude\":\"12.9716\""));
        switchAt(sw, 12.98, 77.6);
        waitUntil(() -> "OUT  ".equals(texts(screen, R.id.switch1)) && !sw.isChecked());
        // Both addresses are kept, each coordinate to four decimals: 12.98 appears as 12.9800.
        assertTrue(http("app_get_time_tracker", "employeeId", "4", "employerId", "2")
                .contains("\"inAddress\":\"Near 12.9716, 77.5946\",\"outAddress\":\"Near 12.9800, 77.6000\""));
    }

    @Test
    public void theSwitchFallsBackWithoutPermissionGpsOrTheServersConsent() {
        inOut("IN", "09:00 AM", "Gate A");
        EmployeeScreen screen = employer(home("emma"), 1);
        Switch sw = screen.findViewById(R.id.switch1);
        waitUntil(() -> "OUT  ".equals(texts(screen, R.id.switch1)));
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Results of -1 deny all three permissions. The next tap asks again, shown by a new
        // request, and leaves the switch off.
        screen.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{-1, -1, -1}); // denied
        sw.performClick();
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertFalse(sw.isChecked());
        allow();  // the user allows it, but the GPS is off
        gps(screen, false);
        // An all-zero result array grants every permission, since PERMISSION_GRANTED is 0.
        screen.onRequestPermissionsResult(101, asked.requestedPermissions, new int[3]);
        sw.performClick();
        assertEquals("Switch On Your GPS and Enable GPS Mode from Setting.", dialogMessage());
        assertFalse(sw.isChecked());
        gps(screen, true);  // Emma is IN with Acme, so the server refuses IN with Bolt
        switchAt(sw, 12.9716, 77.5946);
        waitUntil(() -> "You are IN with Acme Builders. Switch OUT there first.".equals(dialogMessage()));
        assertFalse(sw.isChecked());
    }

    @Test
    public void theSwitchRecoversWhenTheServerCannotBeReached() {
        allow();
        HomeScreenEmployee home = home("emma");
        RecyclerView rv = home.findViewById(R.id.recycleview);
        waitUntil(() -> row(rv, 0) != null);
        server.stop();  // the status request fails
        EmployeeScreen screen = tap(home, rv, 0, EmployeeScreen.class);
        Switch sw = screen.findViewById(R.id.switch1);
        waitForDialog(NO_NETWORK);
        // The progress indicator is cleared after the failed status request.
        assertFalse(loading());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        switchAt(sw, 12.9716, 77.5946);  // the switch still works; the address lookup fails
        waitForDialog(NO_NETWORK);
        assertFalse(sw.isChecked());
        assertFalse(loading());
    }

    @Test
    public void aFailedInOrOutPutsTheSwitchBack() throws IOException {
        allow();
        inOut("IN", "09:00 AM", "Gate A");  // IN with Acme, OUT with Bolt
        HomeScreenEmployee home = home("emma");
        EmployeeScreen acme = employer(home, 0), bolt = employer(home, 1);
        Switch inAtAcme = acme.findViewById(R.id.switch1), outAtBolt = bolt.findViewById(R.id.switch1);
        waitUntil(() -> "IN  |OUT  ".equals(texts(acme, R.id.switch1) + "|" + texts(bolt, R.id.switch1)));
        List<String> sent = standIn(500, "{}");  // no geocoder knows the place; IN and OUT fail
        switchAt(outAtBolt, 12.9716, 77.5946);
        waitForDialog(NO_NETWORK);
        // A failed address lookup sends the IN with location "Unknown"; if no such form was sent,
        // the assertion message lists the forms that were.
        assertTrue(String.valueOf(sent), sent.stream().anyMatch(f -> f.contains("location=Unknown") && f.contains("onOffStatus=IN")));
        // The failed IN restores the OUT label and the unchecked switch.
        assertEquals("OUT  ", texts(bolt, R.id.switch1));
        assertFalse(outAtBolt.isChecked());
        assertFalse(loading());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // A failed OUT at the other employer likewise keeps IN and leaves the switch on.
        switchAt(inAtAcme, 12.98, 77.6);
        waitForDialog(NO_NETWORK);
        assertEquals("IN  ", texts(acme, R.id.switch1));
        assertTrue(inAtAcme.isChecked());
        assertFalse(loading());
    }

    @Test
    public void logoutLeavesOnlyWhenTheServerConfirmsIt() {
        HomeScreenEmployee home = home("emma");
        SessionManager session = new SessionManager(home);
        waitUntil(() -> row(home.findViewById(R.id.recycleview), 0) != null);
        server.stop();  // the logout fails: Emma stays logged in, on this screen
        logout(home);
        waitForDialog(NO_NETWORK);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The session flag is stored as the text "true".
        assertEquals("true", session.getIsLoggedIn());
        // A fresh server on the same port lets the second logout succeed.
        server = ReplacementServer.start(Integer.getInteger("garveto.test.port"));
        logout(home);
        waitUntil(home::isFinishing);
        assertEquals(SpleshScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());  // once
        assertEquals("false", session.getIsLoggedIn());
    }
}
