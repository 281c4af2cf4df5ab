package com.garveto.Activity.EmployeeActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.garveto.R;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;
import com.garveto.utility.MyDateTime;

/**
 * Opens on the task that AdapterforProgressTask stored in the session. While the project is
 * Pending or Declined the milestone and target dates are edited; once it is sent for approval or
 * approved only the task status is set.
 */
public class EditTask extends AddTask {
    boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String projectStatus = sessionManager.getProjectStatus();
        editMode = projectStatus.equalsIgnoreCase(Constants.P_PENDING)
                || projectStatus.equalsIgnoreCase(Constants.P_DECLINED);
        etMilestone.setText(sessionManager.getMileStone());
        if (editMode) {
            tvTitle.setText("Edit Task");
            tvStartDate.setText(sessionManager.getTargetStartDate());
            tvEndDate.setText(sessionManager.getTargetEndDate());
            // Both dates are filled, so the end picker is open with the stored start as its bound.
            endDt.enabled = true;
            endDt.afterCalender = MyDateTime.getCalenderFromString(sessionManager.getTargetStartDate());
        } else {
            tvTitle.setText("Update Task Status");
            etMilestone.setEnabled(false);
            tvStartDate.setVisibility(View.GONE);
            tvEndDate.setVisibility(View.GONE);
            spStatus.setVisibility(View.VISIBLE);
            spStatus.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item,
                    new String[]{Constants.T_SELECT, Constants.T_STARTED, Constants.T_PROGRESS, Constants.T_COMPLETE}));
        }
    }

    @Override
    protected void onSubmit() {
        if (editMode) {
            if (validateInput()) {
                sendTask(Constants.API_EDIT_TASK, Constants.KEY_TASK_ID, sessionManager.getTaskId());
            }
            return;
        }
        String status = spStatus.getSelectedItem().toString();
        if (status.equalsIgnoreCase(Constants.T_SELECT)) {
            AppUtils.showMessage(this, "Please Select Task Status", false);
            return;
        }
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        AndroidNetworking.post(Constants.API_UPDATE_TASK_STATUS)
                .addBodyParameter(Constants.KEY_TASK_ID, sessionManager.getTaskId())
                .addBodyParameter(Constants.KEY_TASK_STATUS, status)
                .addBodyParameter(Constants.KEY_COMPLETE_DATE, MyDateTime.getCurrentDateInString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(onReply);
    }
}
