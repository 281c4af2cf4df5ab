/*
 * Shows the hub screen for one selected employee as seen by the logged-in employer: name labels,
 * an IN/OUT hint and navigation buttons. onCreate starts three independent asynchronous requests,
 * for in/out status, stored locations and the employer list, so their replies can arrive in any
 * order. An empty employer list hides the shift-request button. The location load rebuilds an
 * ordered Loc list and, when it found any, deletes stored entries whose date is not today. Back
 * opens the admin or regular home screen depending on user type.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.garveto.Activity.AdminActivity.HomeScreenAdmin;
import com.garveto.R;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;
import com.garveto.utility.location.Loc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployerScreen extends AppCompatActivity {


    TextView  name, name1;
    ImageView back;
    private Button gpstracking, timetracker, shiftRequest;
    Button progreess;
    private ProgressDialog progressDialog;
    /**
     * Created in getLocationDetail and used only for the single-read pruning listener.
     */
    private Firebase rootReference;
    /**
     * getLocationDetail only appends to this list and never clears it, so keys accumulate for the
     * life of the activity.
     */
    private ArrayList<String> locationKeys=new ArrayList<String>();
    /**
     * Filled in sorted key order from the REST response.
     */
    private ArrayList<Loc> locations=new ArrayList<>();
    Button intout;
    SessionManager sessionManager;
    ArrayList date=new ArrayList();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employerscreen);
        intout=(Button) findViewById(R.id.intout);
        name = (TextView) findViewById(R.id.tv_employee_name);
        name1 = (TextView) findViewById(R.id.name1);
        progreess = (Button) findViewById(R.id.progreess);
        timetracker = (Button) findViewById(R.id.timetracker);
        gpstracking = (Button) findViewById(R.id.gpstracking);
        shiftRequest = (Button) findViewById(R.id.shiftRequest);
        back = (ImageView) findViewById(R.id.back);
        sessionManager = new SessionManager(this);
        name.setText(sessionManager.getSelectName());
        name1.setText(sessionManager.getSelectName()+" +20 P.P");
        // The in/out status request and the employer load dismiss this dialog. The location load
        // never touches it.
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // loadEmployer calls show() again before any reply can arrive, so the dialog stays up
        // until the first of these two replies. The status handler checks isShowing, while the
        // employer handler dismisses unconditionally.
        updateInOutStatus();
        getLocationDetail();
        loadEmployer();
        handleOnClickListener();
    }

    /**
     * The progress, time-tracker and GPS buttons all open EmployerTrackerActivity, and only the
     * shift-request button opens ShiftRequest.
     */
    private void handleOnClickListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progreess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), EmployerTrackerActivity.class));

            }
        });
        timetracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), EmployerTrackerActivity.class));
            }
        });
        gpstracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), EmployerTrackerActivity.class));
            }
        });
        shiftRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ShiftRequest.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts a home screen chosen by a case-insensitive "Admin" match on user type. Neither
        // finish nor super is called, so this activity stays on the back stack beneath the home
        // screen.
        if (sessionManager.getUserType().equalsIgnoreCase("Admin")) {
            startActivity(new Intent(getApplicationContext(), HomeScreenAdmin.class));
        } else {

            startActivity(new Intent(getApplicationContext(), HomeScreen.class));
        }

    }
        /**
         * Unlike the other calls here, the employee id is taken from getUserId and the employer
         * id from getSelectId.
         */
        private void insertTime(){
           // The constructed instance is discarded, and the date below comes from the static
           // getCurrentDateInString.
           new MyDateTime();
            // Posts today's date for this employee and employer pair. The response is only logged
            // and errors are ignored.
            AndroidNetworking.post(Constants.API_INSERT_TIME)
                    .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                    .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getSelectId())
                    .addBodyParameter("date",MyDateTime.getCurrentDateInString())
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


    /**
     * Posts the logged-in user as employer and the selected user as employee. When "response" is
     * "true", it sets the intout hint to "IN" if "status" equals IN ignoring case, and to "OUT"
     * for any other status value.
     */
    private void updateInOutStatus() {
        AndroidNetworking.post(Constants.API_IN_OUT_STATUS)
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getSelectId())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rsssss", String.valueOf(response));
                        // Guarded because the employer load may already have dismissed the shared
                        // dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            String jsonresponse = response.getString("response");
                            Log.d("response", jsonresponse);
                            if (jsonresponse.equalsIgnoreCase("true")) {
                                String status=response.getString("status");
                                if(status.equalsIgnoreCase("IN"))
                                    intout.setHint("IN");
                                else
                                    intout.setHint("OUT");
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
                        // On failure the hint keeps its layout value and only a message is shown.
                        AppUtils.showMessage(EmployerScreen.this, "Could not connect to internet. Please check your network", false);
                    }
                });


    }
    /**
     * Sends the same employer-list request as the shift-request form, but only tests whether the
     * list is empty. A missing "data" key prints the exception and leaves the button visible.
     */
    private void loadEmployer() {
        progressDialog.show();
        AndroidNetworking.post(Constants.API_GET_EMPLOYER)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getSelectId())
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getUserId())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d("rsssss", String.valueOf(response));
                        try {
                            JSONArray data = response.getJSONArray("data");
                            if (data.length() == 0) {
                                // This is the same view held by the shiftRequest field.
                                Button btn = (Button) findViewById(R.id.shiftRequest);
                                btn.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                EmployerScreen.this);
                        builder.setTitle("Error");
                        builder.setMessage("Error Loading Employer List");

                        builder.setNegativeButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                                        final int id) {
                                        // OK opens the wireless settings screen, and the list is
                                        // not requested again.
                                        startActivity(new Intent(
                                                Settings.ACTION_WIRELESS_SETTINGS));
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    }
                });

    }

    /**
     * Reads the node "<selectId>_<userId>" through the REST .json endpoint and builds a Loc list
     * ordered by key. If any locations were read, it then deletes stored entries not dated today.
     */
    private void getLocationDetail() {
        // The legacy Firebase client needs an Android context set before a Firebase reference is
        // created.
        Firebase.setAndroidContext(this);
        rootReference = new Firebase(Constants.firebaseURL);
        // The node path is the select id, an underscore and the user id with ".json" appended, so
        // select id 12 and user id 5 read the node "12_5".
        AndroidNetworking.get(Constants.firebaseURL +sessionManager.getSelectId()+"_"+sessionManager.getUserId()+ ".json")

                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.d("rsssss", String.valueOf(response));
                            response.keys();
                            Iterator iter=response.keys();
                            try {
                                while (iter.hasNext()) {
                                    locationKeys.add(String.valueOf(iter.next()));
                                }


                                // Keys are sorted as strings, so the order is lexicographic: "10"
                                // comes before "9".
                                Collections.sort(locationKeys);
                                for(String key : locationKeys) {

                                    // Every child must hold latitude, longitude, date and time.
                                    // One missing field throws, which ends the loop, keeps the
                                    // entries already added and skips the pruning step.
                                    JSONObject value = response.getJSONObject(key);
                                    String latitude = value.getString("latitude");
                                    String longitude = value.getString("longitude");
                                    String date=value.getString("date");
                                    String time=value.getString("time");
                                    locations.add(new Loc(date,time,latitude,longitude));
                                }



                                if(!locations.isEmpty()) {
                                    // Remove stored locations that are not from today
                                    rootReference.child(sessionManager.getSelectId() + "_" + sessionManager.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) { MyDateTime myDateTime=new MyDateTime();

                                            for (DataSnapshot ds : snapshot.getChildren()) {

                                                // The stored date text must exactly match the
                                                // current date string to be kept. Setting a child's
                                                // value to null deletes that child from the
                                                // database.
                                                if (!ds.child("date").getValue().toString().equals(myDateTime.getCurrentDateInString())) {
                                                    Log.d("ddaa123",ds.child("date").getValue().toString());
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
                            Log.d("response","null");
                        }
                    }



                    // Errors are ignored, and this load never touches the progress dialog.
                    @Override
                    public void onError(ANError anError) {

                    }
                });


    }
}
