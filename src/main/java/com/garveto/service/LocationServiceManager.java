package com.garveto.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Background tracking: while the employee is IN with an employer (the "switch_id" preference holds
 * that employer's id, "" when OUT), each location update is stored as a point of the pair, as
 * EmployeeScreen stores the point of a switch.
 */
public class LocationServiceManager {

    /** Starts the updates once per process; the caller has checked the location permission. */
    @SuppressLint("MissingPermission")
    public static void startLocationUpdates(Activity activity) {
        if (Constants.isLocationServiceRunning) {
            return;
        }
        final Context context = activity.getApplicationContext();
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                String employerId = SessionManager.getPreferences(context, "switch_id");
                Location location = locationResult.getLastLocation();
                if (employerId.isEmpty() || location == null) {
                    return;
                }
                String url = Constants.firebaseURL + new SessionManager(context).getUserId() + "_" + employerId;
                Map<String, String> map = new HashMap<String, String>();
                map.put("date", MyDateTime.getCurrentDateInString());
                map.put("time", MyDateTime.getCurrentTimeInString());
                map.put("latitude", String.valueOf(location.getLatitude()));
                map.put("longitude", String.valueOf(location.getLongitude()));
                FirebaseDatabase.getInstance().getReferenceFromUrl(url).push().setValue(map);
            }
        }, Looper.getMainLooper());
        Constants.isLocationServiceRunning = true;
    }
}
