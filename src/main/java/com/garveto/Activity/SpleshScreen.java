/*
 * Acts as the launch screen. It either skips straight to a home screen or runs the login. When the
 * stored is_logged_in is "true", onCreate calls openHome and returns before any layout is set.
 * Otherwise it shows the form; a click checks that both fields are non-empty and calls login,
 * which posts the email and password. A "true" reply stores the user's id, name and type and the
 * logged-in flag, then calls openHome, which picks the home screen from the stored type and
 * finishes this activity.
 */
package com.garveto.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.Activity.AdminActivity.HomeScreenAdmin;
import com.garveto.Activity.EmployeeActivity.HomeScreenEmployee;
import com.garveto.Activity.EmployerActivity.HomeScreen;
import com.garveto.R;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: a logged-in user goes straight to the home of its type, anyone else logs in here.
 */
public class SpleshScreen extends AppCompatActivity {
    /**
     * Set only when the form is shown; they stay null on the skip path.
     */
    EditText email, password;
    Button login;
    private ProgressDialog progressDialog;
    SessionManager sessionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // getIsLoggedIn returns "" before the first login, never null, so equals is safe to call
        // and the form appears.
        if (sessionManager.getIsLoggedIn().equals("true")) {
            openHome();
            // Returning here skips setContentView; openHome has already called finish.
            return;
        }
        setContentView(R.layout.activity_splesh);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is checked first, so only the first empty field gets an error. Neither
                // field's format is checked.
                if (email.getText().toString().isEmpty()) {
                    email.setError("Enter Email");
                } else if (password.getText().toString().isEmpty()) {
                    password.setError("Enter Password");
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        // A new dialog is created for each login attempt.
        progressDialog = ProgressDialog.show(SpleshScreen.this, "Please  Wait", "Loading");
        progressDialog.setCancelable(true);
        AndroidNetworking.post(Constants.API_LOGIN)
                .addBodyParameter(Constants.KEY_EMAIL, email.getText().toString())
                .addBodyParameter(Constants.KEY_PASSWORD, password.getText().toString())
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
                            // The KEY_RESPONSE text is compared with "true" case-insensitively.
                            if (response.getString(Constants.KEY_RESPONSE).equalsIgnoreCase("true")) {
                                JSONObject data = response.getJSONObject("data");
                                sessionManager.setUserId(data.getString(Constants.KEY_USER_ID));
                                sessionManager.setUserName(data.getString(Constants.KEY_USER_NAME));
                                // The type must be stored before openHome runs, because it reads
                                // the type back from preferences.
                                sessionManager.setUserType(data.getString(Constants.KEY_USER_TYPE));
                                // Stored as the string "true", so the next launch takes the skip
                                // path in onCreate.
                                sessionManager.setIsLoggedIn("true");
                                openHome();
                            } else {
                                // On refusal the server's message is shown and the typed fields
                                // are kept.
                                AppUtils.showMessage(SpleshScreen.this, response.getString(Constants.KEY_MESSAGE), false);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the dialog is already dismissed
                            // and the form stays.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppUtils.showMessage(SpleshScreen.this, "Could not connect to internet. Please check your network", false);
                    }
                });
    }

    private void openHome() {
        String type = sessionManager.getUserType();
        // "Admin" leads to HomeScreenAdmin and "Employer" to HomeScreen; any other value,
        // including "" or "admin", leads to HomeScreenEmployee, because the matching is
        // case-sensitive.
        Class<?> home = type.equals("Admin") ? HomeScreenAdmin.class
                : type.equals("Employer") ? HomeScreen.class : HomeScreenEmployee.class;
        startActivity(new Intent(getApplicationContext(), home));
        // Finishing removes this screen from the back stack, so Back from a home screen doesn't
        // return to login.
        finish();
    }
}
