/*
 * Turns an origin and a destination into a directions request, sends it asynchronously through
 * AndroidNetworking and reports to one DirectionFinderListener. execute calls
 * onDirectionFinderStart first, then builds the URL with a key read from the listener's own
 * context. On a reply the listener gets the routes from parseRoutes through
 * onDirectionFinderSuccess; on a network error it gets an empty list. Each Route carries only the
 * end point of its last leg.
 */
package com.garveto.utility.location;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.utility.Constants;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks Google's directions service for the routes from origin to destination ("lat,lng" text) and
 * hands them to the listener on the main thread: an empty list when the request fails.
 */
public class DirectionFinder {
    private final DirectionFinderListener listener;
    private final String origin;
    private final String destination;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
    }

    public void execute() throws UnsupportedEncodingException {
        listener.onDirectionFinderStart();
        // Encoding keeps the comma in "lat,lng" text from appearing raw in the query, e.g.
        // "12.97,77.59" is sent as "12.97%2C77.59".
        String url = Constants.MAPS_API + "directions/json?origin=" + URLEncoder.encode(origin, "utf-8")
                + "&destination=" + URLEncoder.encode(destination, "utf-8") + "&key=" + mapsKey();
        AndroidNetworking.get(url)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onDirectionFinderSuccess(parseRoutes(response));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("DirectionFinder", String.valueOf(anError));
                        // The error goes through the success callback, so the listener cannot tell
                        // a failed request from a reply with no routes.
                        listener.onDirectionFinderSuccess(new ArrayList<Route>());
                    }
                });
    }

    /** The key from the listener's context: the callers are fragments or activities. */
    private String mapsKey() {
        // Stays null when the listener is neither a Fragment nor a Context, or is a fragment whose
        // getContext returns null; then no key from resources is put in the URL.
        Context context = null;
        if (listener instanceof Fragment) {
            context = ((Fragment) listener).getContext();
        } else if (listener instanceof Context) {
            context = (Context) listener;
        }
        return context == null ? "" : context.getString(R.string.google_maps_key);
    }

    /** Each route with the end location of its last leg; routes without legs are left out. */
    private static List<Route> parseRoutes(JSONObject response) {
        List<Route> routes = new ArrayList<>();
        if (response == null) {
            return routes;
        }
        try {
            // optJSONArray gives null when "routes" is missing or is not an array, and the loop
            // condition turns that into an empty result.
            JSONArray jsonRoutes = response.optJSONArray("routes");
            for (int i = 0; jsonRoutes != null && i < jsonRoutes.length(); i++) {
                // getJSONArray throws when a route lacks "legs"; the catch below then keeps the
                // routes already added and drops the rest.
                JSONArray legs = jsonRoutes.getJSONObject(i).getJSONArray("legs");
                if (legs.length() == 0) {
                    continue;
                }
                // With three legs this reads index 2, the end of the whole route.
                JSONObject end = legs.getJSONObject(legs.length() - 1).getJSONObject("end_location");
                Route route = new Route();
                route.endLocation = new LatLng(end.getDouble("lat"), end.getDouble("lng"));
                routes.add(route);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routes;
    }
}
