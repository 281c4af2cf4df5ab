/*
 * Lets the logged-in employer ask another employer for a shift for the currently selected
 * employee. onCreate binds the views and starts loading the employer list. When a non-empty list
 * arrives, renderSpinner fills the spinner and enables submit, and each spinner selection attaches
 * the date and time helpers. Submit runs validateInput, then sendShiftRequest, which posts the
 * range and reason. On success it refreshes the ShiftRequest screen, sends a push to the receiving
 * employer and shows a dialog whose OK leaves the screen. The static TextView and Calendar fields
 * are shared by every instance, and both network calls share one progress dialog.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.EmployerPojo;
import com.garveto.pojo.ShiftPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;
import com.garveto.utility.SetDate;
import com.garveto.utility.SetTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateShiftRequestEmployer extends AppCompatActivity {
    Spinner spEmployerName;
    /**
     * Static, so each onCreate rebinds these references for all code that reads them, replacing
     * those of any earlier instance.
     */
    public static TextView tvFromDate, tvToDate, tvFromTime, tvToTime;
    public static Calendar fromDate, toDate, toTime, fromTime;
    public static int flag;
    EditText etReason;
    Button btnSubmit;
    ImageView imgBack;
    SessionManager sessionManager;
    /**
     * Filled by loadEmployer and stays null until the first successful response. sendShiftRequest
     * maps the spinner's chosen name back to an employer id through this list.
     */
    private ArrayList<EmployerPojo> arrayEmployerPojo;
    /**
     * Shared by loadEmployer and sendShiftRequest, which each show it and dismiss it on both
     * response and error.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        flag = 0;
        setContentView(R.layout.activity_create_shift_request_employer);
        tvFromDate = (TextView) findViewById(R.id.shift_request_tvDateFrom);
        tvToDate = (TextView) findViewById(R.id.shift_request_tvDateTo);
        tvFromTime = (TextView) findViewById(R.id.shift_request_tvTimeFrom);
        tvToTime = (TextView) findViewById(R.id.shift_request_tvTimeTo);
        spEmployerName = (Spinner) findViewById(R.id.shift_request_spEmployer);
        etReason = (EditText) findViewById(R.id.shift_request_etReason);
        btnSubmit = (Button) findViewById(R.id.shift_request_btnSubmit);
        // renderSpinner is the only place that enables this button, and it runs only after
        // arrayEmployerPojo holds at least one employer. Submit therefore never reaches
        // sendShiftRequest with a null or empty list.
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateInput shows its own error dialog, so a failed check needs nothing
                // further here.
                if (validateInput())
                    sendShiftRequest();

            }
        });
        imgBack = (ImageView) findViewById(R.id.shift_request_imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // ProgressDialog.show already displays the dialog. Because it is cancelable, the back key
        // can hide it while a request is still running.
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        loadEmployer();
    }


    /**
     * Posts the selected employee id and the logged-in user id, then turns each entry of the
     * response's "data" array into an EmployerPojo holding the employer id and organization name.
     * With zero entries renderSpinner is skipped, so the spinner stays empty and submit stays
     * disabled. A JSONException, for example a missing "data" key, is only printed and leaves the
     * same state.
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
                        // The list is rebuilt on each response rather than appended to.
                        arrayEmployerPojo = new ArrayList<>();
                        Log.d("rsssss", String.valueOf(response));
                        try {
                            JSONArray data = response.getJSONArray("data");
                            if (data.length() != 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    EmployerPojo employerPojo=new EmployerPojo();
                                    employerPojo.setEmployerId(data.getJSONObject(i).getString(Constants.KEY_EMPLOYER_ID));
                                    employerPojo.setEmployerName(data.getJSONObject(i).getString(Constants.KEY_ORGANIZATION));
                                    arrayEmployerPojo.add(employerPojo);
                                }
                                renderSpinner();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CreateShiftRequestEmployer.this);
                        builder.setTitle("Error");
                        builder.setMessage("Error Loading Employer List");

                        builder.setNegativeButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                                        final int id) {
                                        // OK opens the wireless settings screen. loadEmployer is
                                        // not called again, so the list stays unloaded until the
                                        // screen is recreated.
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
     * Shows the names returned by EmployerPojo.getEmployerArray. Submit is enabled as soon as the
     * listener is attached, without waiting for a selection.
     */
    private void renderSpinner() {
        final List<String> employerName = EmployerPojo.getEmployerArray(arrayEmployerPojo);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, employerName);
        spEmployerName.setAdapter(adapter);
        spEmployerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A Spinner reports its initial selection once the adapter is set, so the pickers
                // below are attached without any user tap.
                // The selected position is stored in a static field of EmployerPojo and shared
                // across screens.
                EmployerPojo.selectedIndex = i;
                // The selected row is restyled on every selection, so the colour, size and padding
                // follow whichever employer is chosen.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv.setTextSize(16);
                tv.setPadding(20, 0, 0, 0);
                // Each selection constructs new SetDate and SetTime helpers over the same four
                // TextViews.
                showDatePicker();
                new SetTime(tvFromTime, CreateShiftRequestEmployer.this, 4);
                new SetTime(tvToTime, CreateShiftRequestEmployer.this, 8);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });btnSubmit.setEnabled(true);
    }


    /**
     * Chains two SetDate helpers that both start from the current time. The start helper is
     * enabled and has the end helper set as its next picker, while the end helper starts disabled
     * and carries the messages for a missing or earlier start date.
     */
    private void showDatePicker() {
        SetDate fromDt = new SetDate(tvFromDate, this, Calendar.getInstance());
        SetDate toDt = new SetDate(tvToDate, this, Calendar.getInstance());
        fromDt.enabled = true;
        fromDt.setMessageOnClick("Success");
        fromDt.setErrorMessage("Please Select Valid Start Date");
        fromDt.setNextDatePicker(toDt);
        toDt.enabled = false;
        toDt.setMessageOnClick("Please Select Start Date First");
        toDt.setErrorMessage("Please Select End Date Greater Start Date");

    }

    /**
     * Each range string is the date text and the time text joined by one space. The employer is
     * identified by the displayed name, not by spinner position. The request counts as accepted
     * only when the KEY_RESPONSE value equals "true", ignoring case.
     */
    private void sendShiftRequest() {
        String fromDateTime = tvFromDate.getText().toString() + " " + tvFromTime.getText().toString();
        String toDateTime = tvToDate.getText().toString() + " " + tvToTime.getText().toString();
        // Final because the response callback reuses it to address the push notification.
        final String receiverEmployerId=EmployerPojo.getIdFromName(arrayEmployerPojo,spEmployerName.getSelectedItem().toString());
        String reason = etReason.getText().toString();
        progressDialog.show();
        AndroidNetworking.post(Constants.API_SHIFT_REQUEST)
                .addBodyParameter("employeeId", sessionManager.getSelectId())
                .addBodyParameter("senderEmployerId", sessionManager.getUserId())
                .addBodyParameter("receiverEmployerId", receiverEmployerId)
                .addBodyParameter("fromDateTime", fromDateTime)
                .addBodyParameter("toDateTime", toDateTime)
                .addBodyParameter("reason", reason)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d("rsssss", String.valueOf(response));
                        try {
                            String status = response.getString(Constants.KEY_RESPONSE);
                            String message = response.getString(Constants.KEY_MESSAGE);
                            if (status.equalsIgnoreCase("true")) {
                                // Refreshes the ShiftRequest screen through its static instance
                                // before the notification and dialog.
                                ShiftRequest.instance.initializeView();
                                String title="New Shift Request for "+sessionManager.getSelectName();
                                String msg=sessionManager.getUserName()+ " is waiting for approval";
                                // Sent without waiting for a result. Its outcome is only logged
                                // and does not change the dialog shown next.
                                sendNotificationToEmployer(title,msg,receiverEmployerId);
                                // close is true, so OK on this dialog also leaves the screen
                                // through onBackPressed.
                                showDialog(message,true);


                            } else {
                                showDialog(message,false);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // close is false, so the form stays filled for another attempt.
                        showDialog("Error Sending shift Request",false);
                    }
                });


    }


    /**
     * Posts the title, the message, the target user id, the type "shiftRequestEmployer" and the
     * selected employee's id and name to the single-push endpoint. It uses HIGH priority, while
     * the other requests here use MEDIUM.
     */
    private void sendNotificationToEmployer(String title, String massage,String userId){
        ShiftPojo.getSelectedIndex();
        AndroidNetworking.post(Constants.URL_SEND_SINGLE_PUSH)
                .addBodyParameter(Constants.KEY_TITLE, title)
                .addBodyParameter(Constants.KEY_MESSAGE, massage)
                .addBodyParameter(Constants.KEY_USER_ID, userId)
                .addBodyParameter(Constants.KEY_NOTIFICATION_TYPE,"shiftRequestEmployer")
                .addBodyParameter(Constants.KEY_SELECT_ID,sessionManager.getSelectId())
                .addBodyParameter(Constants.KEY_SELECT_NAME,sessionManager.getSelectName())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", String.valueOf(response));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("response", String.valueOf(anError));
                    }
                });
    }
    /**
     * Checks the fields in a fixed order and reports only the first empty one. For example, with
     * both the end date and the reason empty, only "Please Enter To Date" is shown. Each check is
     * for an empty string only.
     */
    private Boolean validateInput() {
        Boolean valid = true;
        String errorMessage="";
        // submit is enabled only after the spinner has items, so getSelectedItem has a value here.
        if(spEmployerName.getSelectedItem().toString().equalsIgnoreCase("")){
            errorMessage="Please Select EmployerName";
            valid=false;
        }else if (tvFromDate.getText().toString().equalsIgnoreCase("")) {
            errorMessage="Please Enter From Date";
            valid=false;
        } else if (tvToDate.getText().toString().equalsIgnoreCase("")) {
            errorMessage="Please Enter To Date";
            valid=false;
        } else if (tvFromTime.getText().toString().equalsIgnoreCase("")) {
            errorMessage="Please Enter From Time";
            valid=false;
        } else if (tvToTime.getText().toString().equalsIgnoreCase("")) {
            errorMessage="Please Enter To Time";
            valid=false;
        } else if (etReason.getText().toString().equalsIgnoreCase("")) {
            errorMessage="Please Enter Reason";
            valid=false;
        }
        if (!valid) {
            showDialog(errorMessage,false);
        }
        return valid;
    }

    /**
     * Serves both validation errors and server results. close decides whether OK also leaves the
     * screen after cancelling the dialog.
     */
    private void showDialog(String errorMessage, final Boolean close) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                CreateShiftRequestEmployer.this);
        builder.setTitle("Message");
        builder.setMessage(errorMessage);

        builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                        if(close) {
                            onBackPressed();
                        }
                    }
                });
        builder.show();
    }
}
