/*
 * Shows the selected name and fetches the shift requests for the session user, sent as employer,
 * and the selected employee, sent as employee. onCreate wires the add button to
 * CreateShiftRequestEmployer and the back button to onBackPressed, creates the spinner dialog,
 * then calls initializeView, which sets the header and sends the request. onNewIntent lets a
 * notification tap replace the session ids and reload in the same activity. Each parsed reply
 * refills one shared list in place: a non-empty result gets a new adapter, while an empty one
 * notifies any existing adapter and shows a message.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.ShiftPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity listing shift requests between the signed-in employer and the selected employee. instance is
 * overwritten by each new instance.
 */
public class ShiftRequest extends AppCompatActivity {
    public static ShiftRequest instance;
    RecyclerView recycleview;
    TextView name;
    SessionManager sessionManager;
    ImageView imgBack;
    FloatingActionButton fab;
    AdapterForShiftRequest adapterForShiftRequest;
    /**
     * Shared by every reply and every adapter created here; cleared at the start of each parsed
     * reply.
     */
    ArrayList<ShiftPojo> shiftPojoArrayList = new ArrayList<>();
    /**
     * Created once in onCreate and reused: getShiftRequestList shows it before each request and
     * the callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_shift_request);
        recycleview = findViewById(R.id.recycleview);
        sessionManager = new SessionManager(this);

        fab = findViewById(R.id.activity_shift_request_btnAdd);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class has no onResume reload, so the list refreshes only through onCreate
                // or onNewIntent after the create screen closes.
                startActivity(new Intent(getApplicationContext(), CreateShiftRequestEmployer.class));
            }
        });

        imgBack = findViewById(R.id.activity_shift_request_imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // ProgressDialog.show displays the dialog at once, so the show in the first
        // getShiftRequestList call finds it already showing. It must exist before initializeView
        // runs.
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // Must be found before initializeView, which writes the selected name into it.
        name = findViewById(R.id.tv_employee_name);

        initializeView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            if (bundle.containsKey("NotificationMessage")) {
                String message = bundle.getString("NotificationMessage");
                // The extras overwrite the session's user id, selected id and selected name, so
                // the header and the reload below use the ids from the notification. A missing key
                // gives null from getString, which is passed on as is.
                sessionManager.setUserId(bundle.getString(Constants.KEY_USER_ID));
                sessionManager.setSelectId(bundle.getString(Constants.KEY_SELECT_ID));
                sessionManager.setSelectName(bundle.getString(Constants.KEY_SELECT_NAME));

                initializeView();
            }
        }
    }

    /**
     * Each call sets the header from the session and shows the spinner with a new request;
     * onCreate and onNewIntent both reach the list through here.
     */
    public void initializeView() {
        name.setText(sessionManager.getSelectName());
        getShiftRequestList();
    }

    private void getShiftRequestList() {
        progressDialog.show();
        // The selected id is sent as the employee and the session user as the employer.
        AndroidNetworking.post(Constants.API_GET_SHIFT_REQUEST).addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getSelectId()).addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getUserId())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        Log.d("response", String.valueOf(object));
                        try {
                            JSONArray jsonArray = object.getJSONArray("data");
                            // Cleared inside the callback, so the rows change only when a reply
                            // parses; a failed request leaves the list as it was.
                            shiftPojoArrayList.clear();
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every entry must have all twelve keys read below; one
                                    // missing key throws, stops the loop with the list partly
                                    // filled and skips the dismiss further down.
                                    ShiftPojo shiftPojo = new ShiftPojo();
                                    shiftPojo.setId(jsonArray.getJSONObject(i).getString("id"));
                                    shiftPojo.setFromDateTime(jsonArray.getJSONObject(i).getString("fromDateTime"));
                                    shiftPojo.setToDateTime(jsonArray.getJSONObject(i).getString("toDateTime"));
                                    // Server names differ from the setters: createdOn fills the
                                    // sent-on time, requestMode the type, and the organization
                                    // names the sender and receiver employer names.
                                    shiftPojo.setSentOnDateTime(jsonArray.getJSONObject(i).getString("createdOn"));
                                    shiftPojo.setType(jsonArray.getJSONObject(i).getString("requestMode"));
                                    shiftPojo.setStatus(jsonArray.getJSONObject(i).getString("status"));
                                    shiftPojo.setReason(jsonArray.getJSONObject(i).getString("reason"));

                                    shiftPojo.setStatusReason(jsonArray.getJSONObject(i).getString("statusReason"));
                                    shiftPojo.setSenderEmployerName(jsonArray.getJSONObject(i).getString("senderOrganizationName"));
                                    shiftPojo.setReceiverEmployerName(jsonArray.getJSONObject(i).getString("receiverOrganizationName"));

                                    shiftPojo.setSenderEmployerId(jsonArray.getJSONObject(i).getString("senderEmployerId"));
                                    shiftPojo.setReceiverEmployerId(jsonArray.getJSONObject(i).getString("receiverEmployerId"));

                                    shiftPojoArrayList.add(shiftPojo);
                                }
                                // A new adapter and layout manager replace the previous ones on
                                // each non-empty reply.
                                adapterForShiftRequest = new AdapterForShiftRequest(ShiftRequest.this, shiftPojoArrayList);
                                adapterForShiftRequest.notifyDataSetChanged();

                                recycleview.setAdapter(adapterForShiftRequest);
                                recycleview.setLayoutManager(new LinearLayoutManager(ShiftRequest.this, LinearLayoutManager.VERTICAL, false));
                            } else {

                                // With no entries the shown adapter, which holds this list, is
                                // told it is now empty, and the message is shown.
                                if (adapterForShiftRequest != null) {
                                    adapterForShiftRequest.notifyDataSetChanged();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(ShiftRequest.this);
                                builder.setTitle("Message");
                                builder.setMessage("You Have No Pending Shift Request");
                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }
                            // Reached only when parsing succeeds; after a JSONException the
                            // spinner stays until the user cancels it, which the cancelable flag
                            // set in onCreate allows.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network failure the list and adapter stay unchanged and only the
                        // message is shown.
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShiftRequest.this);
                        builder.setTitle("Message");
                        builder.setMessage("Could not connect to internet. Please check your network");
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                });
    }


}
