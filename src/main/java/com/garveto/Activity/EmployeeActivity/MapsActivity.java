/*
 * Shows one person's route for the current day on a Google map inside a fragment, and reports how
 * far they travelled. Once the fragment is both visible and has a view, initializeMap requests the
 * map. onMapReady then downloads a JSON object of location points and keeps the ones stamped with
 * today's date, in sorted key order. It sums their great-circle distances into totalDistance
 * through CalculationByDistance, shows the total, and has getall post it and show the month total
 * the server returns. drawMapFromLatLong draws the points as a blue line from a red start marker
 * to a green end marker. The string flags hasTracking and refreshed decide whether a fetch happens
 * and whether every intermediate point or only every second one is drawn; the refresh button
 * clears the map and lists and runs onMapReady again.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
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
import com.garveto.utility.MyVolley;
import com.garveto.utility.location.DirectionFinderListener;
import com.garveto.utility.location.LAtLng;
import com.garveto.utility.location.Route;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * Serves as the map-ready callback passed to getMapAsync and as a DirectionFinderListener, whose
 * start and success callbacks clear and redraw the same kind of lines and markers as the fetch
 * path.
 */
public class MapsActivity extends Fragment implements OnMapReadyCallback, DirectionFinderListener {


    private String userid1, username1, fname = "", lname = "", mobile, emaila;
    private String result = "", profile, gender, age, smoke, ethnicity, language, child, bgimg, PM_AM;
    private double latitude = 0.0;
    private double logitude = 0.0;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;

    /**
     * Null until onMapReady runs. The refresh button returns early while it is null, but every
     * drawing method uses it without a check, so drawing must only happen after the map is ready.
     */
    GoogleMap mMap;
    /**
     * Replaced by each fetch or direction search; the response callbacks and drawing loops dismiss
     * whichever dialog was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * onDirectionFinderStart removes from the map everything held in these three lists; markers
     * placed by the drawing methods are added to the map only, not to these lists.
     */
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarkers = new ArrayList<>();
    /**
     * Gets one entry for each point drawn, and each entry is the whole line up to that point, so
     * the entries overlap on the map.
     */
    private List<Polyline> polylinePaths = new ArrayList<>();
    private ActionBar actionBar;
    private ImageView back;
    Button refresh, gpsremind;
    /**
     * Today's points in sorted key order, filled by onMapReady and read by both drawing methods.
     * It has to be empty before each fetch, otherwise a second fetch appends to the old points and
     * the line joins two runs.
     */
    private ArrayList<LAtLng> alllatlong = new ArrayList<>();
    /**
     * Every key of the fetched object, today's or not, sorted as strings. Its size also decides
     * which of today's points takes the last branch in the distance loop.
     */
    private ArrayList<String> dateKeys = new ArrayList<>();
    /**
     * Today's distance in metres, set to 0 when onMapReady starts a fetch and increased by every
     * CalculationByDistance call; the screen and the server both get it divided by 1000.
     */
    private float totalDistance = 0;

    /**
     * Scratch locations reused by the drawing loops: prev1 holds the last drawn point and nextlat1
     * the current one, so distanceTo gives the metres between them.
     */
    Location prev1 = new Location("");
    Location nextlat1 = new Location("");
    /**
     * Sum of distanceTo between consecutive drawn points in the drawing loops; the distance shown
     * on screen comes from totalDistance instead.
     */
    private double segmentDistance = 0.0;
    /**
     * String flag: "false" lets onMapReady download, and "true" is set as soon as the response has
     * any key, after which onMapReady does nothing.
     */
    String hasTracking = "false";
    /**
     * Previous and current of today's points, used only by the distance loop in onMapReady.
     */
    LatLng prev, nextlat;
    TextView textview, textview1;
    /**
     * Chooses the drawing mode: "false" draws every second intermediate point and "true" draws all
     * of them. The refresh button sets it, and onViewCreated does not reset it, so it stays "true"
     * for the life of this fragment object.
     */
    private String refreshed = "false";
    SessionManager sessionManager;
    /**
     * Last value passed to setUserVisibleHint. onViewCreated reads it to start the map when the
     * page became visible before the view existed.
     */
    boolean isTriggered = false;
    /**
     * Keeps getMapAsync to at most one call per view; onViewCreated sets it back to false for each
     * new view.
     */
    boolean isLoaded = false;


    /**
     * Looks up the map fragment with id map among this fragment's children, so the layout must
     * already be inflated. getMapAsync later calls onMapReady on this object, which starts the
     * download.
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
     * When the page becomes visible after the fragment is resumed, its view already exists and the
     * map can be requested at once. If the hint arrives before that, only isTriggered is recorded,
     * and onViewCreated starts the map once the view is there.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            initializeMap();
        }
        this.isTriggered = isVisibleToUser;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_maps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are found here, before initializeMap can run, because onMapReady and getall
        // write into textview and textview1.
        gpsremind = view.findViewById(R.id.gpsremind);
        sessionManager = new SessionManager(getContext());
        gpsremind.setVisibility(View.GONE);
        textview = view.findViewById(R.id.textview);
        textview1 = view.findViewById(R.id.textview1);
        refresh = view.findViewById(R.id.refresh);
        // A new view holds a new map fragment, so the guard is cleared. The map must be requested
        // again for this view, and its data fetched and drawn again from scratch.
        isLoaded = false;
        hasTracking = "false";
        dateKeys.clear();
        alllatlong.clear();
        // Covers the page that was made visible before this view existed; in the other order
        // setUserVisibleHint starts the map itself.
        if (isTriggered) {
            initializeMap();
        }

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refreshed = "true" makes the redraw include every intermediate point instead of
                // every second one. Clearing the lists and hasTracking lets onMapReady fetch and
                // draw again from scratch. Before the map is ready nothing has been fetched yet,
                // and onMapReady fetches once the map arrives.
                refreshed = "true";
                if (mMap == null) {
                    return;
                }
                dateKeys.clear();
                // mMap.clear() already removes every marker and line from the map, so clearing
                // polylinePaths afterwards only drops the references.
                mMap.clear();
                polylinePaths.clear();
                alllatlong.clear();
                hasTracking = "false";
                // Calling onMapReady directly reuses the existing map. With hasTracking now
                // "false" it downloads again and resets totalDistance to 0 first.
                onMapReady(mMap);
            }
        });

    }



    /**
     * Shows a cancellable spinner and removes from the map the markers and lines held in the three
     * lists, so a new route starts on a clean map. ProgressDialog.show already displays the
     * dialog, and the later show call leaves it showing.
     */
    @Override
    public void onDirectionFinderStart() {
        progressDialog = ProgressDialog.show(getContext(), "Please wait.",
                "Finding direction..!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();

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
     * Uses only the end of each route, where the camera moves at zoom 18. It then draws alllatlong
     * in the same way as drawMapFromLatLong, once for each route, but leaves the camera at the
     * route end. With no routes nothing is drawn. It uses mMap without a check, so the map must be
     * ready.
     */
    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        {

            Log.d("dddd", refreshed);

            // The lists are replaced rather than cleared, so lines already on the map stay there
            // unless onDirectionFinderStart removed them first.
            polylinePaths = new ArrayList<>();
            originMarkers = new ArrayList<>();
            destinationMarkers = new ArrayList<>();
            for (Route route : routes) {

                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.endLocation, 18));
                // One PolylineOptions collects points across the whole loop, and each addPolyline
                // call adds a new line holding every point so far, so the last line added is the
                // full path.
                PolylineOptions polylineOptions = new PolylineOptions().
                        geodesic(true).
                        color(Color.BLUE).
                        width(10);
                if (refreshed.equalsIgnoreCase("true")) {
                    for (int i = 0; i < alllatlong.size(); i++) {
                        Log.d("location", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());

                        // The first point gets the red start marker and becomes prev1, the origin
                        // for the next distanceTo.
                        if (i == 0) {
                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                            polylinePaths.add(mMap.addPolyline(polylineOptions));

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                            mMap.addMarker(markerOptions);

                            prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));
                            prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                        } else if (i == (alllatlong.size() - 1)) {
                            // The last point closes the line, gets the green end marker and
                            // dismisses the spinner; it adds nothing to segmentDistance.
                            progressDialog.dismiss();

                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                            polylinePaths.add(mMap.addPolyline(polylineOptions));

                            nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                            nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                            mMap.addMarker(markerOptions);
                        } else {

                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                            polylinePaths.add(mMap.addPolyline(polylineOptions));
                            nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                            nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                            // distanceTo returns metres as a float; the value goes through a
                            // string into a double before it is added.
                            segmentDistance += Double.valueOf(String.valueOf(prev1.distanceTo(nextlat1)));
                            prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                            prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                        }
                        Log.d("hhhh", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());
                    }
                } else {
                    // Same as the branch above, except that intermediate points with an odd index
                    // are left out of both the line and segmentDistance.
                    for (int i = 0; i < alllatlong.size(); i++) {
                        Log.d("location", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());

                        if (i == 0) {
                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                            polylinePaths.add(mMap.addPolyline(polylineOptions));

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                            mMap.addMarker(markerOptions);

                            prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                            prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                        } else if (i == (alllatlong.size() - 1)) {
                            progressDialog.dismiss();
                            polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                            polylinePaths.add(mMap.addPolyline(polylineOptions));

                            nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                            nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                            mMap.addMarker(markerOptions);
                        } else {

                            // only every second intermediate point is drawn
                            if (i % 2 == 0) {
                                polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                                polylinePaths.add(mMap.addPolyline(polylineOptions));

                                nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                                nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                                segmentDistance += Double.valueOf(String.valueOf(prev1.distanceTo(nextlat1)));
                                prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                                prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                            }
                        }
                        Log.d("hhhh", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());
                    }
                }
            }


        }
    }

    /**
     * Haversine distance on a sphere of radius 6371 km: a is the haversine of the central angle, c
     * the angle in radians and valueResult the distance in km. It returns metres and also adds
     * them to totalDistance, so each call counts once toward the day's total. For two points 0.001
     * degree of latitude apart, c is about 0.00001745 and the result about 111 m.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;// radius of earth in Km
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
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        // kmInDec and meterInDec are only written to the log below; the "####" pattern formats
        // them as whole numbers without grouping.
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        double d = valueResult;
        // Kilometres times 1000 give metres, e.g. 0.11119 km becomes about 111.19 m.
        d=d * 1000;
        // Because the total grows here on every call, onMapReady resets totalDistance to 0 before
        // each download.
        totalDistance = totalDistance + (float) d;
        Log.d("valuee", String.valueOf(totalDistance));
        return d;
    }


    /**
     * Entry point for each load, called by getMapAsync and directly by the refresh button. Only
     * while hasTracking is "false" does it reset the total, show a spinner and download every
     * point for this user and the selected id; the response callback then filters, sums, posts and
     * draws.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        sessionManager = new SessionManager(getContext());
        if (hasTracking.equalsIgnoreCase("false")) {
            totalDistance=0;
            progressDialog = ProgressDialog.show(getContext(), "Please  Wait",
                    "Loading");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();

            // The path is the base from Constants followed by the user id, an underscore, the
            // selected id and ".json". The reply is read as one JSON object whose values are
            // objects holding latitude, longitude and date strings.
            AndroidNetworking.get(Constants.firebaseURL + sessionManager.getUserId() + "_" + sessionManager.getSelectId() + ".json")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // A null response leads to the no-tracking dialog in the else branch
                            // below.
                            if (response != null) {

                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.d("rsssss", String.valueOf(response));
                                JSONObject jsonObject = null;
                                response.keys();
                                try {

                                    // Every key is appended to dateKeys, and nothing here clears
                                    // it, so onViewCreated and the refresh button clear it before
                                    // each download.
                                    for (Iterator iterator = response.keys(); iterator.hasNext(); ) {
                                        dateKeys.add(String.valueOf(iterator.next()));
                                    }

                                    // Keys are sorted as strings, so the line follows their
                                    // character order; for example "10" comes before "9".
                                    Collections.sort(dateKeys);

                                    // Today's date is built as a two-digit day, a two-digit month
                                    // and the year, separated by slashes, to compare against each
                                    // point's date string; day 5 and month 3 give "05/03/"
                                    // followed by the year.
                                    Calendar calendar = Calendar.getInstance();

                                    //date
                                    String datenew = String.valueOf(calendar.get(Calendar.DATE));
                                    //month
                                    String monthnew = String.valueOf((calendar.get(Calendar.MONTH) + 1));
                                    //year
                                    String yearnew = String.valueOf(calendar.get(Calendar.YEAR));


                                    if (datenew.length() == 1) {
                                        datenew = "0" + datenew;
                                    }

                                    if (monthnew.length() == 1) {
                                        monthnew = "0" + monthnew;
                                    }



                                    String date = datenew + "/" + monthnew + "/" + yearnew;
                                    Log.d("yesterday", (datenew + "/" + monthnew + "/" + yearnew));
                                    // m counts how many of today's points have been seen and picks
                                    // the branch below.
                                    int m = 0;

                                    for (Iterator iterator = dateKeys.iterator(); iterator.hasNext(); ) {

                                        Object setKey = iterator.next();

                                        // This is set as soon as any key exists, whether or not it
                                        // is from today. After that onMapReady skips the fetch
                                        // until refresh or a new view resets it to "false".
                                        hasTracking = "true";
                                        // getJSONObject and getString throw JSONException when a
                                        // value is missing or of the wrong type. That ends the
                                        // loop and skips the distance text and getall, but the
                                        // points collected so far are still drawn below.
                                        jsonObject = response.getJSONObject(String.valueOf(setKey));
                                        System.out.println(setKey + " ----- " + jsonObject);
                                        String lati = jsonObject.getString("latitude");
                                        String logi = jsonObject.getString("longitude");
                                        String dates = jsonObject.getString("date");
                                        Log.d("location", lati + " " + logi);

                                        // only today's points count towards the distance and the route
                                        if (dates.equalsIgnoreCase(date)) {
                                            // The m == 0 branch only records the start; later
                                            // points add the distance from prev. The end branch is
                                            // taken when m equals the count of all keys minus one.
                                            // With three keys all from today, A, B and C: A
                                            // becomes prev, B adds A to B and becomes prev, and C
                                            // adds B to C, giving AB plus BC.
                                            if (m == 0) {
                                                prev = (new LatLng(Double.valueOf(lati), Double.valueOf(logi)));
                                            } else if (m == dateKeys.size() - 1) {
                                                nextlat = (new LatLng(Double.valueOf(lati), Double.valueOf(logi)));
                                                CalculationByDistance(prev, nextlat);
                                            } else {
                                                nextlat = (new LatLng(Double.valueOf(lati), Double.valueOf(logi)));
                                                CalculationByDistance(prev, nextlat);
                                                prev = (new LatLng(Double.valueOf(lati), Double.valueOf(logi)));
                                            }
                                            m++;
                                            // Each of today's points is stored as its original
                                            // strings, in key order, for the drawing step.
                                            alllatlong.add(new LAtLng(lati, logi));
                                        }
                                    }

                                // The total is kept in metres as a float, so dividing by 1000
                                // gives kilometres. A zero total prints as "0.0". Otherwise at most
                                // the first four characters of the plain (never exponent) form are
                                // shown, e.g. 1.2345678 shows "1.23", 12.345 shows "12.3", 0.5 shows
                                // "0.5" and 1.0E-4 shows "0.00".
                                if (String.valueOf(totalDistance / 1000).equalsIgnoreCase("0.0")) {
                                    textview.setText("Distance travelled today: " + String.valueOf(totalDistance / 1000) + " Km");

                                } else {
                                    String plain = new BigDecimal(String.valueOf(totalDistance / 1000)).toPlainString();
                                    textview.setText("Distance travelled today: " + plain.substring(0, Math.min(4, plain.length())) + " Km");
                                }

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                // getall runs after the loop, so the distance it posts is the
                                // whole of today's total.
                                getall();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // One point gets only a red marker and the camera at zoom 18, and
                                // two or more are drawn as a line. With no points for today the
                                // map is left as it was.
                                if (alllatlong.size() == 1) {

                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(0).getLat()), Double.valueOf(alllatlong.get(0).getLng())));
                                    mMap.addMarker(markerOptions);
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alllatlong.get(0).getLatLong(), 18));

                                }else if (alllatlong.size()>1){
                                    drawMapFromLatLong();
                                }
                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                showDialog("No Tracking Available for today");
                                Log.d("response", "null");

                            }

                        }

                        // The no-tracking dialog appears only if the spinner is still showing, so
                        // after the user has cancelled the spinner a failed request shows nothing.
                        // hasTracking stays "false", so the next onMapReady downloads again.
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                showDialog("No Tracking Available for today");
                            }
                        }
                    });

        }
    }

    /**
     * Builds today's date in the same padded day and month form as onMapReady, sets PM_AM from the
     * calendar, and posts today's total to the distance endpoint through the Volley queue. If the
     * reply's response field is "true", textview1 shows the month total it holds.
     */
    private void getall() {

        Calendar calendar = Calendar.getInstance();
        //date
        int date = (calendar.get(Calendar.DATE));
        //month
        int month = (calendar.get(Calendar.MONTH) + 1);
        //year
        int year = (calendar.get(Calendar.YEAR));
        //hour_am_pm
        int amPm = (calendar.get(Calendar.AM_PM));

        //hour
        int hour = (calendar.get(Calendar.HOUR));
        //minutes
        int minut = (calendar.get(Calendar.MINUTE));
        // Calendar.HOUR is the 12-hour value from 0 to 11; hoor and minu are padded to two digits,
        // so 7 becomes "07".
        String hoor, minu;
        if (String.valueOf(hour).length() == 1) {
            hoor = "0" + String.valueOf(hour);
        } else {
            hoor = String.valueOf(hour);
        }
        if (String.valueOf(minut).length() == 1) {
            minu = "0" + String.valueOf(minut);
        } else {
            minu = String.valueOf(minut);
        }
        String datenew, monthnew;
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
        // Calendar.AM_PM is 0 for AM and 1 for PM.
        if (amPm == 1) {
            PM_AM = "PM";
        } else {
            PM_AM = "AM";
        }

        // Declared final so that the getParams override below can read it.
        final String todayDate = datenew + "/" + monthnew + "/" + year;

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.API_SEND_DISTANCE,
                new Response.Listener<String>() {
                    // Any response field other than "true" leaves the month text unchanged. A
                    // missing field or a reply that is not JSON throws JSONException, which is
                    // only printed.
                    @Override
                    public void onResponse(String response) {
                        Log.d("dddd", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("response").equalsIgnoreCase("true")) {
                                Double monthDistance = jsonObject.getDouble("distance");
                                // An exact zero is shown as the server's own string. Other values
                                // get two decimals in the default locale, e.g. 3.14159 shows
                                // "3.14".
                                if (monthDistance==0.0){
                                    textview1.setText("Total distance travelled in month: " + jsonObject.getString("distance")+" Km");
                                }
                                else
                                    textview1.setText("Total distance travelled in month: " + String.format("%.2f",monthDistance)+ " Km");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        // Every Volley failure, including an error status from the server, shows
                        // this same network message.
                        showDialog("Could not connect to internet. Please check your network");
                    }
                }) {
            // Volley calls getParams when it builds the form body, so totalDistance is read at
            // that moment. The distance goes out in km as the float's string, e.g. 1234.5 m is
            // sent as "1.2345".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("employer_id", sessionManager.getSelectId() );
                params.put("employee_id", sessionManager.getUserId());
                params.put("distance", String.valueOf(totalDistance/1000));
                params.put(Constants.KEY_DATE, todayDate);

                return params;
            }

        };
        // The request is only queued here; getall returns at once and the listeners run when the
        // reply arrives.
        MyVolley.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    private void drawMapFromLatLong() {
        // As in onDirectionFinderSuccess, each addPolyline adds the path drawn so far, so n drawn
        // points add n overlapping lines.
        PolylineOptions polylineOptions = new PolylineOptions().
                geodesic(true).
                color(Color.BLUE).
                width(10);

        // After a refresh every intermediate point is drawn and measured; otherwise the else
        // branch below thins them out.
        if (refreshed.equalsIgnoreCase("true")) {

            for (int i = 0; i < alllatlong.size(); i++) {
                Log.d("location", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());

                if (i == 0) {
                    polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                    polylinePaths.add(mMap.addPolyline(polylineOptions));

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                    mMap.addMarker(markerOptions);
                    prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                    prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                } else if (i == (alllatlong.size() - 1)) {
                    progressDialog.dismiss();
                    polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                    polylinePaths.add(mMap.addPolyline(polylineOptions));

                    nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                    nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                    mMap.addMarker(markerOptions);

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alllatlong.get(i).getLatLong(), 18));
                } else {

                    polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                    polylinePaths.add(mMap.addPolyline(polylineOptions));
                    nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                    nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                    // Metres from the previously drawn point, added before that point moves
                    // forward to this one.
                    segmentDistance += Double.valueOf(String.valueOf(prev1.distanceTo(nextlat1)));
                    prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                    prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                }

                Log.d("hhhh", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());
            }

        } else {

            for (int i = 0; i < alllatlong.size(); i++) {
                Log.d("location", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());

                if (i == 0) {
                    polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                    polylinePaths.add(mMap.addPolyline(polylineOptions));

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                    mMap.addMarker(markerOptions);

                    prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                    prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                } else if (i == (alllatlong.size() - 1)) {
                    progressDialog.dismiss();
                    polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));


                    polylinePaths.add(mMap.addPolyline(polylineOptions));

                    nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                    nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("no").position(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                    mMap.addMarker(markerOptions);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alllatlong.get(i).getLatLong(), 18));
                } else {

                    // only every second intermediate point is drawn
                    if (i % 2 == 0) {
                        // With 6 points, indexes 0 and 5 are the ends, and of 1 to 4 only 2 and 4
                        // are drawn, so the line runs 0, 2, 4, 5 and segmentDistance covers 0 to 2
                        // and 2 to 4.
                        polylineOptions.add(new LatLng(Double.valueOf(alllatlong.get(i).getLat()), Double.valueOf(alllatlong.get(i).getLng())));
                        polylinePaths.add(mMap.addPolyline(polylineOptions));
                        nextlat1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                        nextlat1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                        segmentDistance += Double.valueOf(String.valueOf(prev1.distanceTo(nextlat1)));
                        prev1.setLongitude(Double.valueOf(alllatlong.get(i).getLng()));

                        prev1.setLatitude(Double.valueOf(alllatlong.get(i).getLat()));
                    }
                }
                Log.d("hhhh", "" + alllatlong.get(i).getLat() + " " + alllatlong.get(i).getLng());
            }
        }


    }

    /**
     * Builds a Directions API request for JSON output with origin and destination as "lat,lng"
     * pairs. Doubles are appended in Java's own format, so the decimal separator is always a dot;
     * origin 12.5, 77.25 gives "origin=12.5,77.25".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        String output = "json";
        return "https://maps.googleapis.com/maps/api/directions/"
                + output + "?" + parameters;

    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        // Opens the connection, reads the whole body line by line and joins the lines with no
        // separator. It blocks until the body is read, so it has to run off the main thread. An
        // exception before the body is joined is logged and leaves data as the empty string.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine strips each line terminator, which is why the joined text contains no line
            // breaks.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d(" downloading url", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }

        return data;
    }

    /**
     * Shows an alert titled "Message" with a single OK button that closes it. The builder uses
     * getContext(), so the fragment must be attached when this is called.
     */
    private void showDialog(String message) {
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Message");
            builder.setMessage(message);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();
                }
            });

            builder.show();
        }

    }
}
