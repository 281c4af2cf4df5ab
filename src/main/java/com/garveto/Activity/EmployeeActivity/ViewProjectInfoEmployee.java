/*
 * Shows the task milestones of the project held in SessionManager, and lets the employee send that
 * project to the employer for approval. onCreate finds the views, wires the listeners, opens a
 * shared progress dialog and calls initializeView. initializeView hides the add and approval
 * controls, then fetches tasks; the response's project status decides which controls come back.
 * sendForApproval posts the new status, then pushes a notification to the employer and reloads.
 * onNewIntent copies ids from notification extras into the session before reloading, so every
 * request reads the project and user ids from SessionManager rather than from fields.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.TaskPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProjectInfoEmployee extends AppCompatActivity {

    ImageView addproject;
    Button button2;
    ImageButton btnShowReason;
    private RecyclerView recycleview;
    private AdapterforProgressTask taskAdapter;
    private ProgressDialog progressDialog;
    private ImageView back;
    private TextView name, projectName;
    SessionManager sessionManager;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this activity.
     */
    public static ViewProjectInfoEmployee instance;
    /**
     * Text shown by the reason button. It is filled only when a loaded task reports the status
     * "Declined", and stays empty until then.
     */
    String declineReason = "";

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the activity is reused, the new intent's extras carry the ids. They are written to
        // the session before initializeView so getlist requests the new project.
        Bundle extras = intent.getExtras();
        if (extras != null) {

            if (extras.containsKey("NotificationMessage")) {
                extras.getString("NotificationMessage");
                //extract the extra-data in the Notification
                sessionManager.setUserId(extras.getString(Constants.KEY_USER_ID));
                sessionManager.setSelectId(extras.getString(Constants.KEY_SELECT_ID));
                sessionManager.setProjectId(extras.getString(Constants.KEY_PROJECT_ID));

                sessionManager.setSelectName(extras.getString(Constants.KEY_SELECT_NAME));

                sessionManager.setProjectName(extras.getString(Constants.KEY_PROJECT_NAME));

                initializeView();

            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this method does not finish the activity. It starts
        // EmployeeTrackerActivity with the extra ActivityMessage set to "ProgressEmployee".
        Intent intent = new Intent(getApplicationContext(), EmployeeTrackerActivity.class);
        intent.putExtra("ActivityMessage", "ProgressEmployee");
        startActivity(intent);
    }

    /**
     * Needs the views found in onCreate. Hiding both controls first means only the status in the
     * fresh response can show them again. It is called from onCreate, onNewIntent and after a
     * successful approval.
     */
    public void initializeView(){
        addproject.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        name.setText(Html.fromHtml("<b>Name : </b>" + sessionManager.getSelectName()));

        projectName.setText(Html.fromHtml("<b>Project : </b>" + sessionManager.getProjectName()));
        getlist();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        instance = this;
        setContentView(R.layout.activity_task_list);

        button2 = (Button) findViewById(R.id.button2);

        sessionManager = new SessionManager(this);

        addproject=(ImageView) findViewById(R.id.addproject);
        name = (TextView) findViewById(R.id.tv_employee_name);
        projectName = (TextView) findViewById(R.id.name1);
        recycleview = (RecyclerView) findViewById(R.id.recycleview);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        // ProgressDialog.show creates and displays the dialog at once. The same dialog is shown
        // again by each request and dismissed in each callback.
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        addproject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AddTask.class));

            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(ViewProjectInfoEmployee.this);
                dialog.setTitle("Message");
                dialog.setMessage("Are you sure to send for approval?");

                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // button2 becomes visible only in the branch of getlist that also assigns
                        // taskAdapter. So when this runs, taskAdapter holds the last non-empty
                        // task list.
                        if (taskAdapter.getItemCount() < 0) {
                            showDialog("Message", "Please add few milestone");
                        } else {
                            sendForApproval();
                        }
                        dialog.cancel();
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });

        // Only the "Declined" branch of getlist makes this button visible, and no branch hides it
        // again.
        btnShowReason = (ImageButton) findViewById(R.id.activity_task_list_btnReason);
        btnShowReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("Reason", declineReason);
            }
        });

        initializeView();
    }

    /**
     * Each call builds a new dialog with a single OK button that only closes it.
     */
    private void showDialog(String header, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(header);
        builder.setMessage(message);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Posts the session's project id with status "Approval", the flag "var" as "false" and the
     * current date from MyDateTime. It reuses the shared progress dialog.
     */
    private void sendForApproval() {
        progressDialog.show();
        AndroidNetworking.post(Constants.API_UPDATE_PROJECT_STATUS)
                .addBodyParameter(Constants.KEY_PROJECT_ID, sessionManager.getProjectId())
                .addBodyParameter(Constants.KEY_PROJECT_STATUS, "Approval")
                .addBodyParameter("var", "false")
                .addBodyParameter(Constants.KEY_CHANGE_DATE, MyDateTime.getCurrentDateInString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("rsssss", String.valueOf(response));
                        // Dismissed before parsing, so the dialog also closes when the JSON below
                        // throws.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            String res = response.getString("response");
                            Log.d("response", res);

                            // The "response" field is compared to "true" ignoring case. Any other
                            // value only shows the server's message.
                            if (res.equalsIgnoreCase("true")) {
                                /**
                                 * Send notification
                                 */
                                AndroidNetworking.post(Constants.URL_SEND_SINGLE_PUSH)
                                        .addBodyParameter(Constants.KEY_TITLE, "You have new Approval")
                                        .addBodyParameter(Constants.KEY_MESSAGE, "Project '" + sessionManager.getProjectName() + "' from " + sessionManager.getUserName())
                                        .addBodyParameter(Constants.KEY_USER_ID, sessionManager.getSelectId())
                                        .addBodyParameter(Constants.KEY_NOTIFICATION_TYPE, "Employer")
                                        .addBodyParameter(Constants.KEY_PROJECT_ID, sessionManager.getProjectId())
                                        .addBodyParameter(Constants.KEY_PROJECT_NAME, sessionManager.getProjectName())
                                        .addBodyParameter(Constants.KEY_SELECT_ID, sessionManager.getUserId())
                                        .addBodyParameter(Constants.KEY_SELECT_NAME, sessionManager.getUserName())
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            // The push result is only logged. A failure does not
                                            // change the approval flow or the dialog shown.
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.d("response", String.valueOf(response));
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                Log.d("response", String.valueOf(anError));
                                            }
                                        });
                                /**
                                 * End send notification
                                 */
                                initializeView();
                                // initializeView has already started a reload, so this dialog
                                // appears on top while the controls are rebuilt from the updated
                                // status.
                                showDialog("Message", response.getString("message"));
                            } else {
                                showDialog("Message", response.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Any transport failure ends in the same connectivity message. The project
                        // status is left unchanged on the server side as far as this screen knows.
                        showDialog("Message", "Could not connect to internet. Please check your network");
                    }
                });
    }

    /**
     * Returns the list that the callback later fills and hands to the adapter. Because the request
     * completes asynchronously, the list is still empty when this method returns.
     */
    private ArrayList<TaskPojo> getlist() {
        // Shown for each load and dismissed in both callbacks before anything else.
        progressDialog.show();

        ArrayList<TaskPojo> arralist = new ArrayList<>();

        AndroidNetworking.post(Constants.API_GET_TASK_BY_PROJECT)
                .addBodyParameter(Constants.KEY_PROJECT_ID, sessionManager.getProjectId())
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
                            JSONArray jsonArray = response.getJSONArray("data");
                            Log.d("response", String.valueOf(jsonArray));
                            // With no tasks, only the add button is shown, along with a "No Task
                            // Yet." dialog. button2 stays hidden from initializeView, and the
                            // RecyclerView keeps whatever adapter it had.
                            if (jsonArray.length() == 0) {
                                addproject.setVisibility(View.VISIBLE);
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ViewProjectInfoEmployee.this);
                                builder.setTitle("Message");
                                builder.setMessage("No Task Yet.");
                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            } else {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String taskId = jsonArray.getJSONObject(i).getString(Constants.KEY_TASK_ID);
                                    String milestone = jsonArray.getJSONObject(i).getString(Constants.KEY_MILESTONE);
                                    String targetStartDate = jsonArray.getJSONObject(i).getString(Constants.KEY_TARGET_START_DATE);
                                    String targetEndDate = jsonArray.getJSONObject(i).getString(Constants.KEY_TARGET_END_DATE);
                                    String actualStartDate = jsonArray.getJSONObject(i).getString(Constants.KEY_ACTUAL_START_DATE);
                                    String actualEndDate = jsonArray.getJSONObject(i).getString(Constants.KEY_ACTUAL_END_DATE);
                                    String taskStatus = jsonArray.getJSONObject(i).getString(Constants.KEY_TASK_STATUS);
                                    // Every task row repeats the project status, and the controls
                                    // are set inside the loop, so the last row's status wins. For
                                    // example, rows "Pending" then "Approved" end with the hint
                                    // "Approved", button2 not clickable and the add button hidden.
                                    String stausmode = jsonArray.getJSONObject(i).getString(Constants.KEY_PROJECT_STATUS);
                                    String pp = jsonArray.getJSONObject(i).getString("pp");
                                    Log.d("stausmode", stausmode);

                                    // Pending allows adding tasks and sending for approval.
                                    if (stausmode.equalsIgnoreCase("Pending")) {
                                        button2.setVisibility(View.VISIBLE);
                                        button2.setHint("Send For Approval");
                                        button2.setClickable(true);
                                        addproject.setVisibility(View.VISIBLE);
                                    } else if (stausmode.equalsIgnoreCase("Approval")) {
                                        button2.setHint("Approval Sent");
                                        // setClickable(false) stops the listener set in onCreate
                                        // from firing, while the button stays visible to show the
                                        // status.
                                        button2.setClickable(false);
                                        button2.setVisibility(View.VISIBLE);
                                        addproject.setVisibility(View.GONE);
                                    } else if (stausmode.equalsIgnoreCase("Approved")) {
                                        button2.setHint("Approved");
                                        button2.setClickable(false);
                                        button2.setVisibility(View.VISIBLE);
                                        addproject.setVisibility(View.GONE);
                                    } else if (stausmode.equalsIgnoreCase("Declined")) {
                                        btnShowReason.setVisibility(View.VISIBLE);
                                        declineReason = jsonArray.getJSONObject(i).getString(Constants.KEY_PROJECT_STATUS_REASON);
                                        // Android's JSONObject.getString returns the text "null"
                                        // for a JSON null. So both that and an empty reason become
                                        // the placeholder.
                                        if (declineReason.equalsIgnoreCase("null") || declineReason.equalsIgnoreCase("")) {
                                            declineReason = "No Reason Defined";
                                        }
                                        button2.setVisibility(View.VISIBLE);
                                        button2.setHint("Send For Approval");
                                        button2.setClickable(true);
                                        addproject.setVisibility(View.VISIBLE);
                                    }
                                    // Rows are added whatever their status. A status matching none
                                    // of the four branches leaves the controls as they were.
                                    arralist.add(new TaskPojo(taskId, milestone, targetStartDate, targetEndDate, actualStartDate, actualEndDate, taskStatus, stausmode, pp));
                                }
                                // A new adapter is built on each load. notifyDataSetChanged runs
                                // before the adapter is attached, so the attach itself draws the
                                // rows.
                                taskAdapter = new AdapterforProgressTask(ViewProjectInfoEmployee.this, arralist);
                                taskAdapter.notifyDataSetChanged();
                                recycleview.setAdapter(taskAdapter);
                                recycleview.setLayoutManager(new LinearLayoutManager(ViewProjectInfoEmployee.this, LinearLayoutManager.VERTICAL, false));

                            }


                        } catch (JSONException e) {
                            // A missing key stops the loop: the rows read so far stay in the list
                            // but no adapter is set, and the dialog was already dismissed above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Failures show the same message as sendForApproval. The controls stay as
                        // initializeView left them, both hidden.
                        showDialog("Message", "Could not connect to internet. Please check your network");
                    }
                });
        return arralist;

    }
}
