/*
 * Lists the tasks of the project whose id is stored in SessionManager, and lets the employer
 * decide on that project. onCreate builds the screen and calls getlist, which posts the project
 * id, fills the RecyclerView with TaskPojo rows, and shows button2 only when the reply says the
 * project awaits approval and the user is not "Admin". button2 opens showDecisionDialog, and the
 * choice goes to updateProjectStatus. On a "true" reply, that method sends a push and calls
 * getlist again, which hides button2 until the new status is read. A single ProgressDialog,
 * created in onCreate, is shown and dismissed by both requests.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.TaskPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tasks of the project chosen in ProgressEmployer, read-only. While the project waits for
 * approval, button2 lets the employer approve or decline it; the admin only views the tasks.
 */
public class ViewProjectInfo extends AppCompatActivity {

    /** The choice made in showDecisionDialog: Approved or Declined, with the reason typed. */
    interface OnDecision {
        /**
         * status is P_APPROVED or P_DECLINED; for P_DECLINED the reason is never empty, because
         * the dialog checks it first.
         */
        void decided(String status, String reason);
    }

    /**
     * Hidden at the start of every getlist call and made visible only by a reply that meets both
     * conditions, so it can't outlive a status change.
     */
    Button button2;
    private RecyclerView recycleview;
    /**
     * One dialog shared by getlist and updateProjectStatus; each callback dismisses it only while
     * it is still showing, since the user may have cancelled it.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the project id and name, the selected name and id, and the user type and name that
     * the requests and labels use.
     */
    SessionManager sessionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        sessionManager = new SessionManager(this);

        // The shared task-list layout has an add button that this read-only screen never uses.
        findViewById(R.id.addproject).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_employee_name)).setText(Html.fromHtml("<b>Name : </b>" + sessionManager.getSelectName()));
        ((TextView) findViewById(R.id.name1)).setText(Html.fromHtml("<b>Project : </b>" + sessionManager.getProjectName()));
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        // Vertical and not reversed, so rows appear in the order of the reply's "data" array.
        recycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button and the system Back key both lead to the same place.
                onBackPressed();
            }
        });

        button2 = (Button) findViewById(R.id.button2);
        button2.setHint("Approve / Decline");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never reaches decided, so only Approve, or Decline with a reason, posts a
                // status update.
                showDecisionDialog(ViewProjectInfo.this, "Approve or decline this project?", new OnDecision() {
                    @Override
                    public void decided(String status, String reason) {
                        updateProjectStatus(status, reason);
                    }
                });
            }
        });

        // ProgressDialog.show creates and displays the dialog. It must exist before getlist, whose
        // first step calls show() on it.
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so the user can close it while a request is running; the later isShowing
        // checks cover that case.
        progressDialog.setCancelable(true);
        getlist();
    }

    @Override
    public void onBackPressed() {
        // A new tracker screen is started with ActivityMessage set to "ProgressEmployer", the
        // screen this one was opened from.
        Intent intent = new Intent(getApplicationContext(), EmployerTrackerActivity.class);
        intent.putExtra("ActivityMessage", "ProgressEmployer");
        startActivity(intent);
    }

    /** The same reply as ViewProjectInfoEmployee reads; every task carries the project's status. */
    private void getlist() {
        progressDialog.show();
        // Hidden before the request, so a failed or empty reply leaves it hidden.
        button2.setVisibility(View.GONE);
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
                            // A missing or non-array "data" throws JSONException. The catch below
                            // then only logs it, leaving the previous rows and showing no message.
                            JSONArray jsonArray = response.getJSONArray("data");
                            ArrayList<TaskPojo> arralist = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject task = jsonArray.getJSONObject(i);
                                // Every key is read with getString, so one task missing any field
                                // throws and drops the whole list, not just that row.
                                arralist.add(new TaskPojo(task.getString(Constants.KEY_TASK_ID), task.getString(Constants.KEY_MILESTONE),
                                        task.getString(Constants.KEY_TARGET_START_DATE), task.getString(Constants.KEY_TARGET_END_DATE),
                                        task.getString(Constants.KEY_ACTUAL_START_DATE), task.getString(Constants.KEY_ACTUAL_END_DATE),
                                        task.getString(Constants.KEY_TASK_STATUS), task.getString(Constants.KEY_PROJECT_STATUS),
                                        task.getString("pp")));
                            }
                            // Set even when the list is empty, so a reload clears rows left from
                            // before.
                            recycleview.setAdapter(new AdapterforProgressTask1(ViewProjectInfo.this, arralist));
                            // Only the first task is checked, because each task carries the same
                            // project status. Example: three tasks with statusmode equal to
                            // P_APPROVAL and user type "Employer" make button2 visible; the same
                            // reply with user type "admin" (compared case-insensitively) leaves it
                            // hidden.
                            if (arralist.isEmpty()) {
                                AppUtils.showMessage(ViewProjectInfo.this, "No Task Yet.", false);
                            } else if (arralist.get(0).getStatusmode().equalsIgnoreCase(Constants.P_APPROVAL)
                                    && !sessionManager.getUserType().equalsIgnoreCase("Admin")) {
                                button2.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // Only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Any ANError gives this network message, including an error status from
                        // the server.
                        AppUtils.showMessage(ViewProjectInfo.this, "Could not connect to internet. Please check your network", false);
                    }
                });
    }

    private void updateProjectStatus(final String status, final String reason) {
        // Reuses the dialog created in onCreate.
        progressDialog.show();
        // Posts the project id, the chosen status, the reason (possibly empty when approving),
        // "var" as "true" and today's date from MyDateTime.
        AndroidNetworking.post(Constants.API_UPDATE_PROJECT_STATUS)
                .addBodyParameter(Constants.KEY_PROJECT_ID, sessionManager.getProjectId())
                .addBodyParameter(Constants.KEY_PROJECT_STATUS, status)
                .addBodyParameter(Constants.KEY_PROJECT_STATUS_REASON, reason)
                // ViewProjectInfoEmployee sends "false" with its request for approval.
                .addBodyParameter("var", "true")
                .addBodyParameter(Constants.KEY_CHANGE_DATE, MyDateTime.getCurrentDateInString())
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
                            // "message" is read before the check, so it is shown on success and on
                            // refusal alike. If it is missing, the JSONException skips the push,
                            // the reload and the message.
                            String msg = response.getString("message");
                            // Only a "true" reply (any case) goes on. The push goes out first,
                            // then getlist re-reads the status, which hides button2 once the
                            // project no longer awaits approval.
                            if (response.getString("response").equalsIgnoreCase("true")) {
                                sendPushNotification(status, reason);
                                getlist();
                            }
                            AppUtils.showMessage(ViewProjectInfo.this, msg, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppUtils.showMessage(ViewProjectInfo.this, "Could not connect to internet. Please check your network", false);
                    }
                });
    }

    /** To the employee, with the param set ViewProjectInfoEmployee sends; the result is only logged. */
    private void sendPushNotification(String status, String reason) {
        // Example: project "Roof", status Declined, user "u1" and reason "no budget" give "Project
        // 'Roof' Declined by u1: no budget". An approval never carries the reason, even when one
        // was typed.
        String message = "Project '" + sessionManager.getProjectName() + "' " + status + " by " + sessionManager.getUserName();
        // A case-sensitive equals against P_DECLINED, unlike the equalsIgnoreCase checks elsewhere
        // in this class.
        if (status.equals(Constants.P_DECLINED)) {
            message += ": " + reason;
        }
        // The recipient (KEY_USER_ID) is the selected user, and the sender fields KEY_SELECT_ID
        // and KEY_SELECT_NAME carry the logged-in user. The roles are the reverse of the session's
        // own naming.
        AndroidNetworking.post(Constants.URL_SEND_SINGLE_PUSH)
                .addBodyParameter(Constants.KEY_TITLE, "Project " + status)
                .addBodyParameter(Constants.KEY_MESSAGE, message)
                .addBodyParameter(Constants.KEY_USER_ID, sessionManager.getSelectId())
                .addBodyParameter(Constants.KEY_NOTIFICATION_TYPE, "Project")
                .addBodyParameter(Constants.KEY_PROJECT_ID, sessionManager.getProjectId())
                .addBodyParameter(Constants.KEY_PROJECT_NAME, sessionManager.getProjectName())
                .addBodyParameter(Constants.KEY_SELECT_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_SELECT_NAME, sessionManager.getUserName())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success and failure are only logged; the screen doesn't wait for this
                        // request or react to it.
                        Log.d("response", String.valueOf(response));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("response", String.valueOf(anError));
                    }
                });
    }

    /**
     * Approve / Decline / Cancel with a reason box, shared with AdapterForShiftRequest. Declining
     * needs a reason; approving takes the reason as typed, empty or not.
     */
    static void showDecisionDialog(final Context context, String message, final OnDecision onDecision) {
        // Inflated with a null root because the AlertDialog hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reason, null);
        final EditText etReason = (EditText) view.findViewById(R.id.dialog_reason_etReason);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");
        builder.setMessage(message);
        builder.setView(view);
        builder.setPositiveButton("Approve", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the text exactly as typed, with no trim and no empty check.
                onDecision.decided(Constants.P_APPROVED, etReason.getText().toString());
            }
        });
        builder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The check is exact, so a reason of only spaces passes. When it is empty, a
                // message appears instead and decided isn't called.
                if (etReason.getText().toString().isEmpty()) {
                    AppUtils.showMessage(context, "Enter Reason", false);
                } else {
                    onDecision.decided(Constants.P_DECLINED, etReason.getText().toString());
                }
            }
        });
        // A null listener makes Cancel just close the dialog.
        builder.setNeutralButton("Cancel", null);
        // The context has to be one that can host a dialog, such as the activity itself, not the
        // application context.
        builder.show();
    }
}
