/*
 * Robolectric tests for the tracker's Location tab on both sides: stored GPS points drawn as a
 * route with start and end markers, the day's and month's distances, the GPS reminder, and points
 * recorded while the employee is IN. Points are written straight to the messages/4_2 node as JSON,
 * for employee 4 with employer 2, and other days' distances go through send_distance.php.
 * locationTab and tabBeforeMapReady open tab index 2 and find its fragment by type. map then waits
 * for that fragment's GoogleMap, and assertRoute checks its two markers. A @Before step clears the
 * static location service flag.
 */
package com.garveto.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garveto.Activity.EmployeeActivity.EmployeeScreen;
import com.garveto.Activity.EmployeeActivity.EmployeeTrackerActivity;
import com.garveto.Activity.EmployeeActivity.HomeScreenEmployee;
import com.garveto.Activity.EmployeeActivity.MapsActivity;
import com.garveto.Activity.EmployerActivity.EmployerScreen;
import com.garveto.Activity.EmployerActivity.EmployerTrackerActivity;
import com.garveto.Activity.EmployerActivity.HomeScreen;
import com.garveto.Activity.EmployerActivity.MapsActivity1;
import com.garveto.AppTest;
import com.garveto.R;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {
    /**
     * Computed once at class load with the app's own date formatter, so seeded points carry the
     * day the app counts as today.
     */
    private static final String TODAY = MyDateTime.getCurrentDateInString();

    @Before
    public void serviceNotRunning() {
        // The flag is static, so a value left by an earlier test in the same run would otherwise
        // carry over.
        Constants.isLocationServiceRunning = false;
    }

    @Test
    public void employeeTabShowsTodaysRouteAndDistancesAndRefreshCountsOnlyToday() throws Exception {
        addPoints(TODAY, 12.97, 12.98, 12.99);
        // A distance stored on another day of this month counts toward the month total only.
        http("app/send_distance.php", "employer_id", "2", "employee_id", "4", "distance", "5", "date", otherDayOfMonth());
        MapsActivity tab = locationTab(employeeScreen(), EmployeeTrackerActivity.class, MapsActivity.class);
        GoogleMap map = map(tab);
        // two legs of 0.01 degree of latitude, 1.112 km each; the month adds the other day's 5 km
        waitUntil(() -> texts(tab.getView(), R.id.textview1).equals("Total distance travelled in month: 7.22 Km"));
        assertEquals("Distance travelled today: 2.22 Km", texts(tab.getView(), R.id.textview));
        assertRoute(map, 12.97, 12.99);

        // Yesterday's points are interleaved with one new point for today, so only the day filter
        // can keep them apart.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        addPoints(MyDateTime.getStringFromCalender(yesterday), 14.0);
        addPoints(TODAY, 13.0);
        addPoints(MyDateTime.getStringFromCalender(yesterday), 15.0);
        // Refresh reloads: with 13.0 today has three legs, shown as 3.33 km; yesterday's 14.0 and
        // 15.0 stay out of both route and distance.
        click(tab.getView(), R.id.refresh);
        waitUntil(() -> map.getMarkers().size() == 2);
        assertEquals("Distance travelled today: 3.33 Km", texts(tab.getView(), R.id.textview));
        assertRoute(map, 12.97, 13.0);
        // today's new total replaces the earlier one of the same day: 5 + 3.336
        waitUntil(() -> texts(tab.getView(), R.id.textview1).equals("Total distance travelled in month: 8.34 Km"));
        // All six stored points remain on the node, yesterday's included: 3 + 1 + 1 + 1.
        assertEquals(6, new JSONObject(http("messages/4_2.json")).length());
    }

    @Test
    public void employeeTabWithoutPointsSaysNoTracking() {
        MapsActivity tab = locationTab(employeeScreen(), EmployeeTrackerActivity.class, MapsActivity.class);
        waitForDialog("No Tracking Available for today");
        assertTrue(map(tab).getMarkers().isEmpty());
    }

    @Test
    public void employerTabDrawsThroughDirectionsAndSendsGpsReminder() throws Exception {
        addPoints(TODAY, 12.97, 12.98, 12.99);
        // Same seeding as the employee test, so the employer tab must show the same figures.
        http("app/send_distance.php", "employer_id", "2", "employee_id", "4", "distance", "5", "date", otherDayOfMonth());
        HomeScreen home = login("alice@acme.test", "acme123", HomeScreen.class);
        tapRow(home, "Emma Clark");
        EmployerScreen screen = next(home, EmployerScreen.class);
        MapsActivity1 tab = locationTab(screen, EmployerTrackerActivity.class, MapsActivity1.class);
        GoogleMap map = map(tab);
        waitUntil(() -> map.getMarkers().size() == 2);
        assertRoute(map, 12.97, 12.99);
        // The camera ends on the route's last point.
        assertEquals(12.99, map.getCameraTarget().latitude, 1e-9);   // the route's end
        assertEquals("Distance travelled today: 2.22 Km", texts(tab.getView(), R.id.textview));
        waitUntil(() -> texts(tab.getView(), R.id.textview1).equals("Total distance travelled in month: 7.22 Km"));

        click(tab.getView(), R.id.gpsremind);
        waitForDialog("Reminder Send Successfully.");
        waitUntil(() -> server.notificationsFor("4").size() == 1);
        assertEquals("GPS Reminder", server.notificationsFor("4").get(0).get("title"));
    }

    @Test
    public void whileInLocationUpdatesAddPointsTheTabShowsAndAfterOutNone() throws Exception {
        // Granted permissions and an enabled GPS provider let the IN switch receive simulated
        // fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WAKE_LOCK);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        EmployeeScreen screen = employeeScreen();
        TextView inOut = screen.findViewById(R.id.switch1);
        // The switch text has two trailing spaces, matched exactly.
        waitUntil(() -> inOut.getText().toString().equals("OUT  "));
        click(screen, R.id.switch1);
        shadowOf(lm).simulateLocation(fix(12.97, 100));     // the IN point, stored by the switch
        // Each fix while IN is stored; counting confirms one before the next is sent.
        waitUntil(() -> inOut.getText().toString().equals("IN  ") && points() == 1);
        shadowOf(lm).simulateLocation(fix(12.98, 120));
        waitUntil(() -> points() == 2);
        shadowOf(lm).simulateLocation(fix(12.99, 140));
        waitUntil(() -> points() == 3);

        MapsActivity tab = locationTab(screen, EmployeeTrackerActivity.class, MapsActivity.class);
        GoogleMap map = map(tab);
        waitUntil(() -> map.getMarkers().size() == 2);
        assertRoute(map, 12.97, 12.99);
        assertEquals("Distance travelled today: 2.22 Km", texts(tab.getView(), R.id.textview));

        click(screen, R.id.switch1);
        shadowOf(lm).simulateLocation(fix(13.0, 160));      // the OUT point
        waitUntil(() -> inOut.getText().toString().equals("OUT  "));
        settle();
        // A fix after OUT is not stored, so the refreshed route still ends at the OUT point 13.0.
        shadowOf(lm).simulateLocation(fix(13.5, 180));
        settle();
        click(tab.getView(), R.id.refresh);
        waitUntil(() -> map.getMarkers().size() == 2);
        assertRoute(map, 12.97, 13.0);
    }

    @Test
    public void employeeTabTappedBeforeMapReadyAndRecreatedDrawsAndShowsATinyDistancePlainly() throws Exception {
        addPoints(TODAY, 12.97, 12.970001);     // 0.11 m apart: 1.1E-4 km as a float
        EmployeeScreen screen = employeeScreen();
        click(screen, R.id.gpstracking);
        EmployeeTrackerActivity activity = next(screen, EmployeeTrackerActivity.class);
        MapsActivity tab = tabBeforeMapReady(activity, MapsActivity.class);
        // The route must still be drawn once the map arrives after this early refresh.
        click(tab.getView(), R.id.refresh);     // the map's ready callback has not come yet
        waitUntil(() -> map(tab).getMarkers().size() == 2);
        // A distance of about 0.0001 km shows as 0.00, not in the exponent form a float's default
        // text would give.
        assertEquals("Distance travelled today: 0.00 Km", texts(tab.getView(), R.id.textview));

        map(tab).clear();                       // a new view's map starts blank
        // Rebuilding the view must redraw the route without another refresh.
        recreateLocationTab(activity);
        waitUntil(() -> map(tab).getMarkers().size() == 2);
        assertRoute(map(tab), 12.97, 12.970001);
        assertEquals("Distance travelled today: 0.00 Km", texts(tab.getView(), R.id.textview));
    }

    @Test
    public void employerTabTappedBeforeMapReadyAndRecreatedDrawsAgain() throws Exception {
        addPoints(TODAY, 12.97, 12.98, 12.99);
        HomeScreen home = login("alice@acme.test", "acme123", HomeScreen.class);
        tapRow(home, "Emma Clark");
        EmployerScreen screen = next(home, EmployerScreen.class);
        click(screen, R.id.gpstracking);
        EmployerTrackerActivity activity = next(screen, EmployerTrackerActivity.class);
        MapsActivity1 tab = tabBeforeMapReady(activity, MapsActivity1.class);
        // Clicked straight on the view, so the reminder is sent before the looper runs.
        tab.getView().findViewById(R.id.gpsremind).performClick();   // both before the map is ready
        click(tab.getView(), R.id.refresh);
        waitUntil(() -> server.notificationsFor("4").size() == 1 && map(tab).getMarkers().size() == 2);
        assertRoute(map(tab), 12.97, 12.99);

        map(tab).clear();                       // a new view's map starts blank
        recreateLocationTab(activity);
        waitUntil(() -> map(tab).getMarkers().size() == 2);
        assertRoute(map(tab), 12.97, 12.99);
        assertEquals("Distance travelled today: 2.22 Km", texts(tab.getView(), R.id.textview));
    }

    /** Selects the Location tab without running the main looper, so onMapReady is still pending. */
    private static <F extends Fragment> F tabBeforeMapReady(AppCompatActivity activity, Class<F> type) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matched by type because the manager also holds the other pages' fragments.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no Location tab");
    }

    /** Pages to the first tab, which destroys the Location tab's view, and back, which makes a new one. */
    private static void recreateLocationTab(AppCompatActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(0).select();
        // Idling after each select lets the old view be destroyed, and then a new one built,
        // before the test goes on.
        shadowOf(getMainLooper()).idle();
        tabs.getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
    }

    private static EmployeeScreen employeeScreen() {
        HomeScreenEmployee home = login("emma@garveto.test", "emma123", HomeScreenEmployee.class);
        tapRow(home, "Acme Builders");
        return next(home, EmployeeScreen.class);
    }

    private static void tapRow(Activity home, String name) {
        RecyclerView list = home.findViewById(R.id.recycleview);
        // Waits for at least one row before scanning by name.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(texts(row, R.id.text))) {
                // The tap goes to the row's llll view, not the row itself.
                click(row, R.id.llll);
                return;
            }
        }
        fail("no row " + name);
    }

    /** Taps the GPS tracking button, then the tracker's Location tab; returns that tab. */
    private static <F extends Fragment> F locationTab(Activity from, Class<? extends AppCompatActivity> tracker, Class<F> type) {
        click(from, R.id.gpstracking);
        AppCompatActivity activity = next(from, tracker);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // The idle here lets the tab build and its map callback run.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no Location tab");
    }

    private static GoogleMap map(Fragment tab) {
        // A one-element array, because the lambda can only assign into an effectively final
        // holder.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** A red marker on the route's first point and a green one on its last. */
    private static void assertRoute(GoogleMap map, double firstLat, double lastLat) {
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Hues must match exactly (delta 0): first marker red, last green; latitudes within 1e-9.
        assertEquals(BitmapDescriptorFactory.HUE_RED, markers.get(0).getHue(), 0f);
        assertEquals(firstLat, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(1).getHue(), 0f);
        assertEquals(lastLat, markers.get(1).getPosition().latitude, 1e-9);
    }

    private static String otherDayOfMonth() {
        Calendar c = Calendar.getInstance();
        // Day 1, or day 2 when today is day 1, so it is always a different day in the same month:
        // day 15 gives day 1, day 1 gives day 2.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        return MyDateTime.getStringFromCalender(c);
    }

    private static Location fix(double lat, int second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        // Longitude is the same as the seeded points', so distances come from latitude alone.
        location.setLongitude(77.59);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Callers pass seconds 20 apart (100, 120, 140 and on), so each fix has a later elapsed
        // time than the one before.
        location.setElapsedRealtimeNanos(second * 1_000_000_000L);
        return location;
    }

    /** Points stored as the app stores them, under Emma's node with Acme (messages/4_2). */
    private static void addPoints(String date, double... lats) throws Exception {
        for (double lat : lats) {
            http("messages/4_2.json", new JSONObject().put("date", date).put("time", "09:00 AM")
                    .put("latitude", String.valueOf(lat)).put("longitude", "77.59"));
        }
    }

    private static int points() {
        try {
            String node = http("messages/4_2.json");
            // An empty node reads back as the text null, counted as zero; otherwise each key is
            // one stored point.
            return node.equals("null") ? 0 : new JSONObject(node).length();
        } catch (Exception e) {
            // Wrapping the checked JSON exception lets points() be called inside waitUntil
            // conditions.
            throw new IllegalStateException(e);
        }
    }
}
