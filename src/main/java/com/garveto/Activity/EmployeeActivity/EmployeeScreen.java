package com.garveto.Activity.EmployeeActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garveto.R;
import com.garveto.service.LocationServiceManager;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;
import com.garveto.utility.location.Loc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeScreen extends AppCompatActivity {

    private String result;
    private Firebase rootReference,reference2;
    private ProgressDialog progressDialog;
    private ArrayList<String> keys = new ArrayList<>();
    Button gpstracking, timetracker,progreess;
    Switch switch1;
    private static final int REQUEST_CODE = 1000;
    SessionManager sessionManager;
    ImageView back;
    private ArrayList<Loc> locations = new ArrayList<>();
    private Thread thread;
    ArrayList arrayList = new ArrayList<>();
    public static boolean isChecked;
    TextView name1;
    private String statusFlag = "false";
    TextView tvEmployeeName;
    private static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),HomeScreenEmployee.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employeescreen);

        switch1 = findViewById(R.id.switch1);
        gpstracking = findViewById(R.id.gpstracking);
        timetracker = findViewById(R.id.timetracker);
        sessionManager = new SessionManager(this);
        tvEmployeeName = findViewById(R.id.tv_employee_name);
        tvEmployeeName.setText(sessionManager.getSelectName());
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        getLocationDetail();

             getOnOffStatus();


        startLocationService();
        progreess = findViewById(R.id.progreess);

        back = findViewById(R.id.back);
        initializeListerner();
    }

    private void startOnClickListener() {
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (sessionManager.getLocationPermission().equalsIgnoreCase("true")) {
                    boolean gpsstatus = checkIfLocationOpened();
                    Log.d("gpsstatus", String.valueOf(gpsstatus));
                    if (!gpsstatus) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EmployeeScreen.this);
                        alertDialog.setTitle("Message");
                        alertDialog.setMessage("Switch On Your GPS and Enable GPS Mode from Setting.");
                        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                dialog.cancel();
                            }
                        });
                        alertDialog.show();
                        switch1.setChecked(!b);
                    } else {

                        Log.d("dddd", String.valueOf(b));
                        isChecked = b;
                        progressDialog.show();
                        sessionManager.setLat("");
                        sessionManager.setLong("");
                        getCurrentLocation();
                    }
                } else {

                    switch1.setChecked(!b);
                    startLocationService();

                }
            }
        });
    }

    private void stopOnclickListener() {

        switch1.setOnCheckedChangeListener(null);
    }

    private boolean checkIfLocationOpened() {

        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean locationstatus = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (locationstatus) {
            return true;
        } else return false;

    }

    private void getOnOffStatus() {

        progressDialog.show();
        AndroidNetworking.post(Constants.API_IN_OUT_STATUS)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getSelectId())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rsssss", String.valueOf(response));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            String responsestring = response.getString(Constants.KEY_RESPONSE);
                            Log.d("response", responsestring);
                            if (responsestring.equalsIgnoreCase("true")) {
                                String statusvalue=response.getString(Constants.KEY_STATUS);
                                if (statusvalue.equalsIgnoreCase("IN")){
                                    switch1.setText("IN  ");
                                    switch1.setChecked(true);
                                }else {
                                    switch1.setText("OUT  ");
                                    switch1.setChecked(false);
                                }

                                startOnClickListener();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showDialog("Message", "Could not connect to internet. Please check your network");
                        startOnClickListener();
                    }
                });

    }

    public void initializeListerner() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progreess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), EmployeeTrackerActivity.class));
            }

        });
        timetracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), EmployeeTrackerActivity.class));
            }
        });
        gpstracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), EmployeeTrackerActivity.class));

            }
        });

    }

    private void updateFirebaseLocation() {

        String url = Constants.firebaseURL + sessionManager.getUserId() + "_" + sessionManager.getSelectId();
        DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("date", MyDateTime.getCurrentDateInString());
        map.put("time", MyDateTime.getCurrentTimeInString());
        map.put("latitude", sessionManager.getLat());
        map.put("longitude", sessionManager.getLong());
        reference.push().setValue(map);
    }

    private void updateInOutStatus() {
        updateFirebaseLocation();
        if (isChecked) {
            setSwtichIn();
        } else {
            setSwitchOut();
        }
    }

    private void getAddressFromLocation() {

        String apiurl = Constants.MAPS_API + "geocode/json?latlng=" + sessionManager.getLat() + "," + sessionManager.getLong() + "&sensor=true&key=" + getString(R.string.google_maps_key);
        AndroidNetworking.get(apiurl)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rsssss", String.valueOf(response));
                        String address = "";
                       try {
                            String responseString = response.getString("status");
                            Log.d("response", responseString);
                            if (responseString.equalsIgnoreCase("OK")) {
                                JSONArray jsonArray = response.getJSONArray("results");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                address = jsonObject.getString("formatted_address");
                                address = address.replace("\u0000", "");
                            } else {
                                // Fall back to the device geocoder
                                Geocoder gcd = new Geocoder(EmployeeScreen.this);
                                if(!sessionManager.getLong().isEmpty()) {
                                    List<Address> addresses = null;
                                    try {
                                        addresses = gcd.getFromLocation(Double.parseDouble(sessionManager.getLat()), Double.parseDouble(sessionManager.getLong()), 1);
                                        address = addresses == null || addresses.isEmpty() ? "Unknown" : addresses.get(0).getAddressLine(0);
                                        address = address.replace("\u0000", "");
                                    } catch (IOException e) {
                                        address = "Unknown";
                                    }
                                }else {
                                    address="Unknown";
                                    Toast.makeText(getApplicationContext(),"latitude and longitude are null",Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Invalid Location Json", Toast.LENGTH_LONG).show();
                            address = "Unknown";
                            e.printStackTrace();
                        }
                        sessionManager.setUserLocation(address);
                        updateInOutStatus();


                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        stopOnclickListener();
                        switch1.setChecked(!isChecked);
                        showDialog("Message", "Could not connect to internet. Please check your network");
                        startOnClickListener();
                    }
                });
    }

    private void insertTime() {

        AndroidNetworking.post(Constants.API_INSERT_TIME)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getSelectId())
                .addBodyParameter("date", MyDateTime.getCurrentDateInString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rsssss123", String.valueOf(response));


                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });


    }

    private void getLocationDetail() {
        Firebase.setAndroidContext(this);
        rootReference = new Firebase(Constants.firebaseURL);
        AndroidNetworking.get(Constants.firebaseURL + sessionManager.getUserId() + "_" + sessionManager.getSelectId() + ".json")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.d("rsssss", String.valueOf(response));
                            response.keys();
                            try {
                                Iterator<String> iterator = response.keys();
                                while (iterator.hasNext()) {
                                    String key = String.valueOf(iterator.next());
                                    keys.add(key);
                                }
                                Collections.sort(keys);
                                for (String key : keys
                                ) {
                                    JSONObject resObject = response.getJSONObject(key);
                                    String latitude = resObject.getString("latitude");
                                    String longitude = resObject.getString("longitude");
                                    String date = resObject.getString("date");
                                    String time = resObject.getString("time");
                                    locations.add(new Loc(date, time, latitude, longitude));

                                }
                                if (!locations.isEmpty()) {
                                    // Remove stored locations that are not from today
                                    rootReference.child(sessionManager.getUserId() + "_" + sessionManager.getSelectId())
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                                        Log.d("ddaa123",ds.child("date").getValue().toString());

                                                        if (!ds.child("date").getValue().toString().equals(MyDateTime.getCurrentDateInString())){
                                                               ds.getRef().setValue(null);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(FirebaseError firebaseError) {

                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("response", "null");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });

    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation() {
         FusedLocationProviderClient fusedLocationClient;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
            }
        };
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);
        locationRequest.setMaxWaitTime(1);
        fusedLocationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location mLastLocation = locationResult.getLastLocation();
                sessionManager.setLat(String.valueOf(mLastLocation.getLatitude()));
                sessionManager.setLong(String.valueOf(mLastLocation.getLongitude()));
                getAddressFromLocation();


            }
        }, Looper.myLooper());
    }

    private void setSwtichIn() {
        AndroidNetworking.post(Constants.API_EMPLOYEE_SET_IN_OUT)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getSelectId())
                .addBodyParameter(Constants.KEY_LAT_LONG, sessionManager.getLat() + "," + sessionManager.getLong())
                .addBodyParameter(Constants.KEY_LOCATION, sessionManager.getUserLocation())
                .addBodyParameter(Constants.KEY_ON_OFF_STATUS, "IN")

                .addBodyParameter(Constants.KEY_DATE, MyDateTime.getCurrentDateInString())

                .addBodyParameter(Constants.KEY_STATUS, String.valueOf("true"))
                .addBodyParameter(Constants.KEY_TIME, MyDateTime.getCurrentTimeInString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rsssss", String.valueOf(response));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            String responseString = response.getString("response");
                            Log.d("response", responseString);
                            if (responseString.equalsIgnoreCase("true")) {
                                switch1.setText("IN  ");
                                switch1.setChecked(true);

                                sessionManager.setPreferences(getApplicationContext(), "switch_id", sessionManager.getSelectId());

                            } else {
                                stopOnclickListener();
                                switch1.setChecked(false);
                                String message = response.getString("message");
                                showDialog("Message", message);
                                startOnClickListener();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        stopOnclickListener();
                        switch1.setChecked(false);
                        showDialog("Message", "Could not connect to internet. Please check your network");
                        startOnClickListener();
                    }
                });

    }

    private void setSwitchOut() {
        MyDateTime myDateTime = new MyDateTime();
        Log.d("location", sessionManager.getUserLocation());
        Log.d("outtime", MyDateTime.getCurrentTimeInString());
        AndroidNetworking.post(Constants.API_EMPLOYEE_SET_IN_OUT)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getSelectId())
                .addBodyParameter(Constants.KEY_LAT_LONG, sessionManager.getLat() + "," + sessionManager.getLong())
                .addBodyParameter(Constants.KEY_LOCATION, sessionManager.getUserLocation())
                .addBodyParameter(Constants.KEY_STATUS, String.valueOf("false"))
                .addBodyParameter(Constants.KEY_ON_OFF_STATUS, "OUT")
                .addBodyParameter(Constants.KEY_DATE, MyDateTime.getCurrentDateInString())
                .addBodyParameter(Constants.KEY_TIME, MyDateTime.getCurrentTimeInString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rsssss", String.valueOf(response));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            String responseString = response.getString("response");
                            Log.d("response", responseString);
                            if (responseString.equalsIgnoreCase("true")) {
                                sessionManager.setPreferences(getApplicationContext(), "switch_id", "");
                                switch1.setText("OUT  ");
                                switch1.setChecked(false);
                            } else {

                                stopOnclickListener();
                                switch1.setChecked(true);
                                String message = response.getString("message");
                                showDialog("Message", message);
                                startOnClickListener();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        stopOnclickListener();
                        switch1.setChecked(true);
                        showDialog("Message", "Could not connect to internet. Please check your network");
                        startOnClickListener();
                    }
                });

    }

    /**
     * Requests the location permissions.
     */
    protected void makeRequest() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK,Manifest.permission.ACCESS_COARSE_LOCATION},
                101);
    }


    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 101: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (hasPermissions(getApplicationContext(), LOCATION_PERMISSIONS)) {
                        sessionManager.setLocationPermission("true");
                        LocationServiceManager.startLocationUpdates(this);
                        sessionManager.getLocationPermission();
                    }

                } else {

                    sessionManager.setLocationPermission("false");

                }
                return;
            }
        }
    }

    private void showDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                dialog.cancel();
            }
        });
        alertDialog.show();

    }

    private void startLocationService() {

        if (!hasPermissions(getApplicationContext(), LOCATION_PERMISSIONS)) {
            makeRequest();

        } else {
            sessionManager.setLocationPermission("true");
            LocationServiceManager.startLocationUpdates(this);
        }
    }
}
