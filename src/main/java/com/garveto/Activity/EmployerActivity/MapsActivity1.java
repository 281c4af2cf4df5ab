/*
 * Fetches the stored position records for the selected pair of session IDs, keeps the ones dated
 * today in key order, and draws them as a blue path with a red start marker and a green end
 * marker. Control runs from onViewCreated or setUserVisibleHint through initializeMap to
 * getMapAsync, then into onMapReady, whose response handler sums today's distance, calls getall to
 * post that distance and show the month total, and starts a DirectionFinder. The DirectionFinder
 * callbacks onDirectionFinderStart and onDirectionFinderSuccess remove the old overlays and draw
 * the stored points. State is shared through alllatlong, dateKeys, totalDistance and the string
 * flags, and the refresh button clears these before it re-enters onMapReady. A second button posts
 * a GPS reminder push.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garveto.R;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;
import com.garveto.utility.MyVolley;
import com.garveto.utility.location.DirectionFinder;
import com.garveto.utility.location.DirectionFinderListener;
import com.garveto.utility.location.LAtLng;
import com.garveto.utility.location.Route;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows today's tracked positions for the selected user pair as a path on the map, and reports
 * today's and this month's distance. The flags hasTracking and refreshed hold the strings "true" and "false",
 * not booleans.
 */
public class MapsActivity1 extends Fragment implements OnMapReadyCallback, DirectionFinderListener {
    /**
     * Set by getall to "AM" or "PM" from Calendar.AM_PM.
     */
    private String PM_AM;
    /**
     * Shared by onMapReady and onDirectionFinderStart, and each ProgressDialog.show replaces the
     * reference. It is dismissed in the fetch callbacks and when onDirectionFinderSuccess reaches
     * the last point.
     */
    private ProgressDialog progressDialog;
    private String userid1, username1, emaila, mobile, profile, age, smoke, ethnicity, bgimg, language, gender, child;
    private String fname = "";
    private String lname = "";
    private String result = "";
    private Button refresh, gpsremind;
    private double latitude = 0;
    private double logitude = 0;
    private ActionBar actionBar;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    ImageView back;
    SessionManager sessionManager;
    GoogleMap mMap;
    /**
     * onDirectionFinderStart removes every overlay in these three lists, and
     * onDirectionFinderSuccess replaces them with fresh lists. The markers it draws go straight
     * onto the map and not into these lists, so only mMap.clear removes those markers.
     */
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarkers = new ArrayList<>();
    private List<Polyline> polylinePaths = new ArrayList<>();
    /**
     * Today's points in sorted key order, kept as strings and parsed again when drawn.
     * onMapReady's response appends to it without clearing, so onViewCreated and the refresh
     * button clear it first.
     */
    private ArrayList<LAtLng> alllatlong = new ArrayList<>();
    /**
     * Response keys, sorted by String natural order. Keys of different lengths sort by character,
     * so "10" comes before "9".
     */
    private ArrayList<String> dateKeys = new ArrayList<>();
    /**
     * Endpoints of the current leg for the distance sums in onMapReady.
     */
    LatLng prev;
    LatLng nextlat;
    /**
     * Reset only when onMapReady starts a fetch. It accumulates through CalculationByDistance, and
     * getall and the today text read it.
     */
    private float totalDistance = 0;
    /**
     * Reused Location objects whose coordinates onDirectionFinderSuccess overwrites in place for
     * distanceTo.
     */
    Location prev1 = new Location("");
    Location nextlat1 = new Location("");
    /**
     * Metres summed by onDirectionFinderSuccess over the legs it draws.
     */
    private double segmentDistance = 0;
    /**
     * textview shows today's distance and textview1 shows the month total from getall's response.
     */
    TextView textview;
    private TextView textview1;
    /**
     * Gates the fetch in onMapReady: the fetch only runs while this is "false".
     */
    String hasTracking = "false";
    /**
     * Only onButtonClickRefresh sets this, and nothing sets it back to "false". After the first
     * refresh, every later draw by this instance uses the every-point branch, including draws for
     * a new view.
     */
    private String refreshed = "false";


    /**
     * Last visibility passed to setUserVisibleHint. It lets onViewCreated start the map when the
     * page was shown before its view existed.
     */
    boolean isTriggered = false;
    /**
     * Ensures getMapAsync is requested at most once per view. onViewCreated resets it so that a
     * recreated view asks for its map again.
     */
    boolean isLoaded = false;

    /**
     * Inflates the layout that holds the map fragment and the two buttons. attachToRoot is false
     * because the fragment manager attaches the view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_maps, container, false);
    }


    /**
     * Requests the child SupportMapFragment's map asynchronously, and onMapReady receives it.
     */
    private void initializeMap() {
        if (!isLoaded) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            isLoaded = true;
        }
    }

    /**
     * Starts the map only when the page becomes visible while resumed, because before that the
     * view and its child map fragment may not exist yet. In every case it records the flag so that
     * onViewCreated can start the map later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            initializeMap();
        }
        isTriggered = isVisibleToUser;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gpsremind = (Button) view.findViewById(R.id.gpsremind);
        sessionManager = new SessionManager(getContext());
        textview1 = view.findViewById(R.id.textview1);
        gpsremind.setVisibility(View.VISIBLE);

        textview = view.findViewById(R.id.textview);

        refresh = (Button) view.findViewById(R.id.refresh);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used. A new
        // view's map gets its data fetched and drawn again from scratch.
        isLoaded = false;
        hasTracking = "false";
        dateKeys.clear();
        alllatlong.clear();
        // The map is loaded here only if the page was already marked visible. Otherwise
        // setUserVisibleHint loads it when the page is shown.
        if (isTriggered) {
            initializeMap();
        }
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClickRefresh();
            }
        });
        gpsremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClickGPSReminder();
            }
        });

    }

    /**
     * Before onMapReady has set mMap nothing has been fetched yet, and onMapReady fetches once the
     * map arrives. After that the map is cleared and passed back in.
     * Setting hasTracking to "false" is what lets onMapReady fetch again. Setting refreshed to "true" makes
     * onDirectionFinderSuccess draw every point instead of every second one. segmentDistance is not reset
     * here; totalDistance is reset inside onMapReady.
     */
    public void onButtonClickRefresh() {
        refreshed = "true";
        // refreshed is set before this check, so a refresh tapped before the map arrives still
        // makes the first draw show every point.
        if (mMap == null) {
            return;
        }
        dateKeys.clear();
        // Removes every marker and polyline on the map, including the markers that
        // onDirectionFinderSuccess never stored in a list.
        mMap.clear();
        polylinePaths.clear();
        alllatlong.clear();
        hasTracking = "false";
        // Re-enters onMapReady with the same map. Because hasTracking is now "false", this fetches
        // again.
        onMapReady(mMap);
    }

    /**
     * Posts a push notification through AndroidNetworking that asks the selected user to enable
     * GPS. The selected ID goes in as the user ID and the session user's ID and name go in as the
     * select fields. The confirmation dialog is shown as soon as the request is queued, before any
     * response arrives, and both callbacks only log.
     */
    public void onButtonClickGPSReminder() {
        AndroidNetworking.post(Constants.URL_SEND_SINGLE_PUSH)
                .addBodyParameter(Constants.KEY_TITLE, "GPS Reminder")
                .addBodyParameter(Constants.KEY_MESSAGE, "Please turn on your GPS.")
                .addBodyParameter(Constants.KEY_USER_ID, sessionManager.getSelectId())
                .addBodyParameter(Constants.KEY_NOTIFICATION_TYPE, "Reminder")
                .addBodyParameter(Constants.KEY_PROJECT_ID, sessionManager.getProjectId())
                .addBodyParameter(Constants.KEY_PROJECT_NAME, sessionManager.getProjectName())
                .addBodyParameter(Constants.KEY_SELECT_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_SELECT_NAME, sessionManager.getUserName())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", String.valueOf(response));
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("response", String.valueOf(error));
                    }
                });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Message");
        // set dialog message
        alertDialogBuilder
                .setMessage("Reminder Send Successfully.")

                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Runs when DirectionFinder starts. It shows a new progress dialog and removes the overlays
     * listed from the previous draw, so a redraw does not stack on top of the old path.
     */
    @Override
    public void onDirectionFinderStart() {
        progressDialog = ProgressDialog.show(getContext(), "Please wait.",
                "Finding direction..!");

        if (originMarkers != null) {
            for (Marker marker : originMarkers) {
                marker.remove();
            }
        }

        if (destinationMarkers != null) {
            for (Marker marker : destinationMarkers) {
                marker.remove();
            }
        }

        if (polylinePaths != null) {
            for (Polyline polyline : polylinePaths) {
                polyline.remove();
            }
        }
    }

    /**
     * Uses each route only to move the camera. The drawn path comes from alllatlong, not from the
     * route geometry, and each route in the list redraws the whole path. If routes is empty,
     * nothing is drawn and the dialog from onDirectionFinderStart stays open.
     */
    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        Log.d("dddd", refreshed);

        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        for (Route route : routes) {
            // Centres on the route's end at zoom 18.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.endLocation, 18));

            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(true).
                    color(Color.BLUE).
                    width(10);
            if (String.valueOf(refreshed).equalsIgnoreCase("true")) {
                // after a refresh every point is drawn
                for (int i = 0; i < alllatlong.size(); i++) {
                    Log.d("location", alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng() + "");
                    // The first point starts the path, gets a red marker and seeds prev1 for the
                    // first leg.
                    if (i == 0) {
                        polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))
                        );
                        // addPolyline draws the options as they stand, so each point adds a new,
                        // longer polyline over the earlier ones. All of them go into polylinePaths
                        // so that onDirectionFinderStart can remove them.
                        polylinePaths.add(mMap.addPolyline(polylineOptions));
                        mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))));
                        prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                        prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));


                    } else {
                        // The last point closes the path, gets a green marker and dismisses the
                        // dialog. onMapReady only starts DirectionFinder for two or more points,
                        // so this branch is reached.
                        if (i == alllatlong.size() - 1) {
                            progressDialog.dismiss();
                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))
                            );
                            polylinePaths.add(mMap.addPolyline(polylineOptions));
                            nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                            nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                            mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))));

                        } else {
                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))
                            );
                            polylinePaths.add(mMap.addPolyline(polylineOptions));
                            // prev1 then advances to this point so that the next leg starts here.
                            nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                            nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                            // distanceTo returns metres. segmentDistance sums the legs between consecutive
                            // drawn points, but the leg into the last point is never added. With
                            // points 0..4 it sums 0→1, 1→2 and 2→3.
                            segmentDistance = segmentDistance + Double.valueOf(String.valueOf(prev1.distanceTo(nextlat1)));
                            prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                            prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                        }
                    }
                    Log.d("hhhh", alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng() + "");

                }

            } else {
                // otherwise only every second intermediate point is drawn
                for (int i = 0; i < alllatlong.size(); i++) {
                    Log.d("location", alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng() + "");
                    // Same start handling as the refreshed branch: red marker and prev1 seeded.
                    if (i == 0) {
                        polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))
                        );
                        polylinePaths.add(mMap.addPolyline(polylineOptions));
                        mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))));
                        prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                        prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                    } else {
                        // The last point is drawn whatever its index parity, so an odd final index
                        // still ends the path.
                        if (i == alllatlong.size() - 1) {
                            progressDialog.dismiss();
                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))
                            );
                            polylinePaths.add(mMap.addPolyline(polylineOptions));
                            nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                            nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                            mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))));

                        } else {
                            // Only even-index intermediate points are drawn and counted. The last
                            // point is always drawn. With points 0..4 the path is 0, 2, 4, and segmentDistance
                            // adds only 0→2.
                            if (i % 2 == 0) {
                                polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng()))
                                );
                                polylinePaths.add(mMap.addPolyline(polylineOptions));
                                nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                                nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                                segmentDistance = segmentDistance + Double.valueOf(String.valueOf(prev1.distanceTo(nextlat1)));
                                prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                                prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                            }


                        }
                    }
                    Log.d("hhhh", alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng() + "");
                }
            }
        }
    }


    /**
     * Haversine distance on a 6371 km sphere. Returns metres, and also adds those metres to totalDistance
     * as a side effect. Every call counts, including calls made only for logging.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        // Radius in kilometres, so valueResult and km are in kilometres.
        double radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        // The "####" pattern has no fraction digits, so the value is rounded to a whole number for
        // the log. For example, 1.6 logs as 2.
        Integer kmInDec = Integer.valueOf(newFormat.format(km));
        // Remainder of the kilometre value modulo 1000, used only in the log line.
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec + " Meter   " + meterInDec);
        // onMapReady calls this twice per pair of points, so totalDistance holds twice the real distance.
        // Readers divide it by 2.
        totalDistance = totalDistance + (float) (valueResult * 1000);
        Log.d("valuee", String.valueOf(totalDistance));

        // Same value that was added to totalDistance: kilometres times 1000, that is metres.
        return ((radius * c) * 1000);
    }

    /**
     * Fetches the stored positions and draws today's path. It only fetches while hasTracking is "false".
     * hasTracking becomes "true" once the response has any key, whatever its date, so later calls do
     * nothing until a refresh or a new view.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored on every call, and the refresh button passes the same map back in.
        mMap = googleMap;
        Log.d("hello", "INMAP" + hasTracking);

        sessionManager = new SessionManager(getContext());
        if (hasTracking.equalsIgnoreCase("false")) {

            totalDistance = 0;
            // setCancelable(true) lets the user dismiss the spinner. onError checks isShowing, so
            // a dismissed spinner changes what onError does.
            progressDialog = ProgressDialog.show(getContext(), "Please  Wait", "Loading");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();

            // The data lives at "<selectId>_<userId>.json" under Constants.firebaseURL.
            AndroidNetworking.get(Constants.firebaseURL + sessionManager.getSelectId() + "_" + sessionManager.getUserId() + ".json")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("rsssss", String.valueOf(response));
                            // A null response skips parsing and shows the no-tracking dialog.
                            if (response != null) {
                                Log.d("rsssss", String.valueOf(response));
                                response.keys();

                                try {
                                    // Keys are appended to dateKeys, so a stale list would mix old
                                    // keys into the sort. Callers clear it before fetching.
                                    Iterator<String> iter = response.keys();
                                    while (iter.hasNext()) {
                                        dateKeys.add(String.valueOf(iter.next()));
                                    }
                                    Collections.sort(dateKeys);
                                    int z = 0;
                                    // Compared case-insensitively with each record's "date"
                                    // string, so the stored format must match MyDateTime's format
                                    // exactly.
                                    String dateofToday = MyDateTime.getCurrentDateInString();
                                    for (String key : dateKeys) {

                                        // Set inside the loop, so hasTracking stays "false" when the
                                        // response has no keys.
                                        hasTracking = "true";
                                        // A key whose value is not an object, or lacks latitude,
                                        // longitude or date, throws JSONException. The catch then
                                        // skips the today text and getall, but the drawing block
                                        // below still runs with the points gathered so far.
                                        JSONObject value = response.getJSONObject(key);
                                        System.out.println(key + " ----- " + value);
                                        String lat = value.getString("latitude");
                                        String lang = value.getString("longitude");
                                        String date = value.getString("date");

                                        Log.d("location", lat + " " + lang);
                                        if (date.equalsIgnoreCase(dateofToday)) {


                                            // z counts only today's points, while the last-point
                                            // test compares z with the count of all keys. Both
                                            // branches add the same leg twice, so the sum is the
                                            // same either way. With three keys all dated today,
                                            // z=0 sets prev, z=1 adds p0→p1 twice and advances
                                            // prev, and z=2 adds p1→p2 twice.
                                            if (z == 0) {
                                                prev = new LatLng(Double.valueOf(lat), Double.valueOf(lang));

                                            } else {
                                                if (z == dateKeys.size() - 1) {
                                                    nextlat = new LatLng(Double.valueOf(lat), Double.valueOf(lang));
                                                    CalculationByDistance(prev, nextlat);
                                                    Log.d("dddd", String.valueOf(CalculationByDistance(prev, nextlat)));
                                                } else {

                                                    nextlat = new LatLng(Double.valueOf(lat), Double.valueOf(lang));
                                                    CalculationByDistance(prev, nextlat);
                                                    Log.d("dddd", String.valueOf(CalculationByDistance(prev, nextlat)));
                                                    prev = new LatLng(Double.valueOf(lat), Double.valueOf(lang));
                                                }
                                            }
                                            z++;

                                            // Points are kept as the raw strings from the
                                            // response.
                                            alllatlong.add(new LAtLng(lat, lang));
                                        }
                                    }
                                    if (progressDialog.isShowing()) {

                                        progressDialog.dismiss();
                                    }
                                    // totalDistance is doubled metres, so (totalDistance / 2) / 1000 is kilometres.
                                    // Example: legs summing to 1500 m leave totalDistance at 3000, which
                                    // shows 1.5.
                                    if (String.valueOf((totalDistance / 2) / 1000).equalsIgnoreCase("0.0")) {
                                        textview.setText("Distance travelled today: " + String.valueOf((totalDistance / 2) / 1000) + " Km");

                                    } else {
                                        // Cuts the plain (never exponent) float text to at most 4
                                        // characters, without rounding. 1.23456 shows as "1.23",
                                        // 12.3456 as "12.3" and 1.0E-4 as "0.00".
                                        String plain = new BigDecimal(String.valueOf((totalDistance / 2) / 1000)).toPlainString();
                                        textview.setText("Distance travelled today: " + plain.substring(0, Math.min(4, plain.length())) + " Km");

                                    }
                                    // Runs after every parse that completes, including one with
                                    // zero distance, so getall posts today's value each time.
                                    getall();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                try {
                                    // A single point gets a red marker and the camera at zoom 18,
                                    // with no path. With no points today nothing is drawn and no
                                    // message is shown.
                                    if (alllatlong.size() == 1) {

                                        mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(0).getLat()), Double.valueOf(alllatlong.get(0).getLng()))));
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alllatlong.get(0).getLatLong(), 18));

                                    } else {
                                        if (alllatlong.size() > 1) {

                                            // Passes the first and last points as "lat,lng"
                                            // strings. DirectionFinder then calls
                                            // onDirectionFinderStart and onDirectionFinderSuccess
                                            // on this fragment.
                                            new DirectionFinder(MapsActivity1.this, alllatlong.get(0).getLat() + "," + alllatlong.get(0).getLng(), alllatlong.get(alllatlong.size() - 1).getLat() + "," + alllatlong.get(alllatlong.size() - 1).getLng()).execute();

                                        }
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                if (progressDialog.isShowing()) {

                                    progressDialog.dismiss();
                                }
                                showDialog("No Tracking Available for today");
                                Log.d("response", "null");
                            }

                        }


                        @Override
                        public void onError(ANError error) {
                            // The error message is shown only while the spinner is still up. If
                            // the user cancelled the spinner, the failure passes silently.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                showDialog("No Tracking Available for today");

                            }
                        }
                    });
        }

    }

    /**
     * Builds today's date as dd/MM/yyyy and posts today's kilometres to
     * Constants.API_SEND_DISTANCE. It then shows the month total from the reply in textview1. The
     * hour, minutes and PM_AM are computed here, but only todayDate goes into the request.
     */
    private void getall() {
        Calendar calendar = Calendar.getInstance();
        int date, month, year, amPm, hourofday, minute;
        date = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        amPm = calendar.get(Calendar.AM_PM);
        // Calendar.HOUR is the 12-hour field, so it runs from 0 to 11.
        hourofday = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        String hour, mins, monthnew, datenew;
        // Zero-pads a single digit by checking the string length. For example, 7 becomes "07", and
        // the same rule applies to the minutes, month and day below.
        if (String.valueOf(hourofday).length() == 1) {
            hour = "0" + String.valueOf(hourofday);

        } else {
            hour = String.valueOf(hourofday);

        }
        if (String.valueOf(minute).length() == 1) {
            mins = "0" + String.valueOf(minute);

        } else {
            mins = String.valueOf(minute);

        }
        if (String.valueOf(month).length() == 1) {
            Log.d("dddddddd", "yesx");

            monthnew = "0" + String.valueOf(month);
            Log.d("dddddddd", monthnew);
        } else {
            monthnew = String.valueOf(month);

        }
        if (String.valueOf(date).length() == 1) {
            Log.d("dddddddd", "yesx");

            datenew = "0" + String.valueOf(date);
            Log.d("dddddddd", datenew);
        } else {
            datenew = String.valueOf(date);

        }
        if (amPm == 1) {
            PM_AM = "PM";

        } else {
            PM_AM = "AM";

        }
        // Day 5 of month 3 gives "05/03/" followed by the four-digit year.
        final String todayDate = datenew + "/" + monthnew + "/" + year;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.API_SEND_DISTANCE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.d("dddd", response);


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The month total is shown only when the reply's "response" field is
                            // the string "true". Any other value leaves the text unchanged.
                            if (jsonObject.getString("response").equalsIgnoreCase("true")) {
                          // getDouble throws JSONException if "distance" is missing or not
                          // numeric, and the catch only logs it.
                          Double monthDistance=    jsonObject.getDouble("distance");
                                // A zero total shows the server's own text for the field.
                                // Otherwise String.format rounds to two decimals in the default
                                // locale, so 12.345 shows as 12.35 and the separator follows the
                                // device locale.
                                if(monthDistance.doubleValue() == 0.0){
                                    textview1.setText("Total distance travelled in month: " + jsonObject.getString("distance") + " Km");

                                }else{
                                    textview1.setText("Total distance travelled in month: " + String.format("%.2f", monthDistance) + " Km");

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including a server error status, shows the same
                        // connectivity message.
                        showDialog("Could not connect to internet. Please check your network");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // on below line we are creating a map for storing our values in key and value pair.
                Map<String, String> params = new HashMap<String, String>();

                params.put("employer_id", sessionManager.getUserId());
                params.put("employee_id", sessionManager.getSelectId());
                params.put("distance", String.valueOf((totalDistance / 2) / 1000));
                params.put(Constants.KEY_DATE, todayDate);
                return params;
            }
        };
        // Queued on the app's shared MyVolley queue. The reply arrives on the main thread, where
        // the TextView is updated.
        MyVolley.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Builds a Directions API JSON URL from the two coordinates plus sensor=false. It adds no
     * other parameters.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        // Sensor parameter
        String sensor = "sensor=false";
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        // Output format
        String output = "json";
        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d(" downloading url", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Shows a one-button message dialog built with the framework AlertDialog. OK only cancels it.
     */
    private void showDialog(String s) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Message");


        // set dialog message
        alertDialogBuilder
                .setMessage(s)

                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
}
