/*
 * Collects the old, new and confirmation passwords and checks them locally. It then posts the user
 * id with the old and new passwords to the URL from getUrl and shows the server's message.
 * Subclasses override getUrl to reuse the same form and flow against another endpoint. The
 * progress dialog field is shared between the request start and its callbacks.
 */
package com.garveto.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the logged-in user's password; the admin's screen (ChangePassword1) only swaps the
 * endpoint.
 */
public class ChangePassword extends AppCompatActivity {
    EditText oldPass, newPass, confirmPass;
    Button submit;
    ImageView back;
    private ProgressDialog progressDialog;
    SessionManager sessionManager;

    /**
     * Called at each submit rather than cached, so an override takes effect for every request.
     */
    protected String getUrl() {
        return Constants.API_CHANGE_PASSWORD;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        sessionManager = new SessionManager(this);
        oldPass = (EditText) findViewById(R.id.oldpass);
        newPass = (EditText) findViewById(R.id.newpass);
        confirmPass = (EditText) findViewById(R.id.confirmpass);
        submit = (Button) findViewById(R.id.submit);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Checks run in field order and stop at the first failure, so only one error shows at a
        // time; the request goes out only when all four pass.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No trim here, so a password of only spaces counts as entered.
                if (oldPass.getText().toString().isEmpty()) {
                    oldPass.setError("Enter Old Password");
                } else if (newPass.getText().toString().isEmpty()) {
                    newPass.setError("Enter New Password");
                } else if (confirmPass.getText().toString().isEmpty()) {
                    confirmPass.setError("Enter Confirm Password");
                } else if (!confirmPass.getText().toString().equals(newPass.getText().toString())) {
                    confirmPass.setError("Password does not match");
                } else {
                    changePassword();
                }
            }
        });
    }

    private void changePassword() {
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        // The user can dismiss the dialog with back while the request still runs, hence the
        // isShowing checks in both callbacks.
        progressDialog.setCancelable(true);
        AndroidNetworking.post(getUrl())
                .addBodyParameter(Constants.KEY_USER_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_OLD_PASS, oldPass.getText().toString())
                .addBodyParameter(Constants.KEY_NEW_PASS, newPass.getText().toString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.d("rsssss", String.valueOf(response));
                        try {
                            // Success means the response field reads "true" in any letter case;
                            // any other value is treated as failure.
                            boolean done = response.getString(Constants.KEY_RESPONSE).equalsIgnoreCase("true");
                            AppUtils.showMessage(ChangePassword.this, response.getString(Constants.KEY_MESSAGE), done);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Every transport or server error gets the same connectivity message.
                        AppUtils.showMessage(ChangePassword.this, "Could not connect to internet. Please check your network", false);
                    }
                });
    }
}
