/*
 * Form for a milestone name with target start and end dates, chosen through a linked pair of
 * SetDate pickers. On submit it checks the fields and posts them with the session's project id.
 * EditTask subclasses it, overriding onSubmit and reusing validateInput, sendTask and the shared
 * onReply listener, and may show the status spinner that this screen hides. A successful reply
 * also asks the live ViewProjectInfoEmployee, if there is one, to reload.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;
import com.garveto.utility.SetDate;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a milestone task to the project held in the session. EditTask reuses this form.
 */
public class AddTask extends AppCompatActivity {
    TextView tvTitle, tvStartDate, tvEndDate;
    EditText etMilestone;
    Spinner spStatus;
    Button btnSubmit;
    ImageView imgBack;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Bound to tvStartDate and tvEndDate; validation and the request read the dates from those
     * TextViews' text, not from the pickers.
     */
    SetDate startDt, endDt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        sessionManager = new SessionManager(this);
        tvTitle = (TextView) findViewById(R.id.add_task_tvTitle);
        etMilestone = (EditText) findViewById(R.id.add_task_etMilestone);
        tvStartDate = (TextView) findViewById(R.id.add_task_tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.add_task_tvEndDate);
        spStatus = (Spinner) findViewById(R.id.add_task_spStatus);
        // Hidden here; only EditTask's status-update mode shows it.
        spStatus.setVisibility(View.GONE);
        imgBack = (ImageView) findViewById(R.id.add_task_imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSubmit = (Button) findViewById(R.id.add_task_btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        // The end picker opens only after a start date is picked and must lie after it.
        startDt = new SetDate(tvStartDate, this, Calendar.getInstance());
        endDt = new SetDate(tvEndDate, this, Calendar.getInstance());
        startDt.enabled = true;
        startDt.setErrorMessage("Please Select Valid Start Date");
        startDt.setNextDatePicker(endDt);
        endDt.setMessageOnClick("Please Select Start Date First");
        endDt.setErrorMessage("Please Select End Date Greater Start Date");
    }

    /**
     * Overridden by EditTask; a new task is tied to the project id held in the session.
     */
    protected void onSubmit() {
        if (validateInput()) {
            sendTask(Constants.API_CREATE_TASK, Constants.KEY_PROJECT_ID, sessionManager.getProjectId());
        }
    }

    /**
     * Reports the first empty field and returns false, or returns true when all are filled.
     */
    boolean validateInput() {
        // An empty message means no problem was found; the first failing check sets it and skips
        // the rest.
        String errorMessage = "";
        // Only the milestone is trimmed, matching the trimmed value that sendTask posts, so a
        // milestone of spaces is rejected.
        if (etMilestone.getText().toString().trim().isEmpty()) {
            errorMessage = "Please Enter Milestone";
        } else if (tvStartDate.getText().toString().isEmpty()) {
            errorMessage = "Please Enter Target Start Date";
        } else if (tvEndDate.getText().toString().isEmpty()) {
            errorMessage = "Please Enter Target End Date";
        }
        if (!errorMessage.isEmpty()) {
            AppUtils.showMessage(this, errorMessage, false);
        }
        return errorMessage.isEmpty();
    }

    /**
     * Posts the milestone and target dates with the given id (project for a new task, task for an
     * edit).
     */
    void sendTask(String url, String idKey, String id) {
        // The dialog is not made cancelable, so onReply dismisses it without an isShowing check.
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        // The id goes under the caller's key, e.g. KEY_PROJECT_ID with the session's project id
        // from onSubmit, or KEY_TASK_ID from EditTask.
        AndroidNetworking.post(url)
                .addBodyParameter(idKey, id)
                .addBodyParameter(Constants.KEY_MILESTONE, etMilestone.getText().toString().trim())
                .addBodyParameter(Constants.KEY_TARGET_START_DATE, tvStartDate.getText().toString())
                .addBodyParameter(Constants.KEY_TARGET_END_DATE, tvEndDate.getText().toString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(onReply);
    }

    /**
     * Shows the server's message; on success reloads the project's tasks and closes on OK.
     */
    final JSONObjectRequestListener onReply = new JSONObjectRequestListener() {
        @Override
        public void onResponse(JSONObject response) {
            progressDialog.dismiss();
            Log.d("rsssss", String.valueOf(response));
            try {
                // Success means the response field equals "true" ignoring case.
                boolean success = response.getString(Constants.KEY_RESPONSE).equalsIgnoreCase("true");
                // The static instance is checked for null because that screen may not exist when
                // the reply arrives; the reload happens before the message shows.
                if (success && ViewProjectInfoEmployee.instance != null) {
                    ViewProjectInfoEmployee.instance.initializeView();
                }
                AppUtils.showMessage(AddTask.this, response.getString(Constants.KEY_MESSAGE), success);
            } catch (JSONException e) {
                // A reply without the expected keys only logs a stack trace, and the dialog is
                // already dismissed.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ANError anError) {
            progressDialog.dismiss();
            AppUtils.showMessage(AddTask.this, "Could not connect to internet. Please check your network", false);
        }
    };
}
