/*
 * This is the employee's home screen. It lists the employers the logged-in employee has joined and
 * lets them send a join request by a 5-character employer UID. It also shares a stored "genuid"
 * preference as plain text and opens a menu for logout, privacy policy, terms and change password.
 * onCreate wires the click handlers and then calls initializeView, which fetches the join list;
 * refresh, a successful join and a notification intent run the same fetch. The session manager
 * supplies the employee id for every request, and notification extras overwrite it. Network
 * replies arrive through AndroidNetworking callbacks, which dismiss the shared progressDialog
 * field before acting.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.Activity.ChangePassword;
import com.garveto.Activity.SpleshScreen;
import com.garveto.R;
import com.garveto.pojo.JoinEmployer;
import com.garveto.pojo.ShiftPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenEmployee extends AppCompatActivity
{
    /**
     * The join and list requests share this field. Each request replaces it, and each reply
     * dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    TextView uid;
    Button genrate,joinEmployerButton;
    EditText enteruid;

    /**
     * Backs the employer adapter; updateListOfEmployer empties it before each fetch and refills it
     * from the reply.
     */
    ArrayList<JoinEmployer> joinPojoArrayList = new ArrayList<>();
    ArrayList<ShiftPojo> shiftPojoArrayList = new ArrayList<>();
    private AdapterforEmployee employerAdapter;
    SessionManager sessionManager;
    ImageView refresh;
    LinearLayout lin1,lin2;
    ImageView share;
    /**
     * Anchors the popup menu; onOpenPopupMenu attaches its click handler.
     */
    private ImageView logout;
    RecyclerView recycleview;
    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * then System.exit ends the process. Back therefore leaves the app from this screen instead of
     * returning to an earlier one.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
        System.exit(0);
    }
    /**
     * Only attaches the click handler. A fresh PopupMenu is inflated from popup_menu1 on every tap
     * of the logout icon and anchored to that icon.
     */
    private void onOpenPopupMenu() {

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(HomeScreenEmployee.this, logout);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu1, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Items are told apart by their title text, compared case-insensitively,
                        // so a retitled item in the menu resource falls to the final else. Any
                        // title other than Logout, Privacy Policy or Terms and Condition opens
                        // ChangePassword.
                        if (String.valueOf(menuItem.getTitle()).equalsIgnoreCase("Logout")) {

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeScreenEmployee.this);
                            builder.setTitle("Message");
                            builder.setMessage("Are you sure for logout..?");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // Logout is confirmed with the server first: the employee id
                                    // is posted to the status API, and the local logged-in flag
                                    // changes only when the reply says so.
                                    AndroidNetworking.post(Constants.API_UPDATE_STATUS)
                                            .addBodyParameter(Constants.KEY_USER_ID, sessionManager.getUserId())
                                            .setPriority(Priority.MEDIUM)
                                            .build()
                                            .getAsJSONObject(new JSONObjectRequestListener() {
                                                @Override
                                                public void onResponse(JSONObject result) {
                                                    Log.d("rsssss123", String.valueOf(result));
                                                    try {
                                                        // getBoolean accepts a JSON boolean or the strings
                                                        // "true" and "false". A false reply leaves the user
                                                        // logged in with no message, and a missing key is
                                                        // only printed.
                                                        boolean response = result.getBoolean(Constants.KEY_RESPONSE);
                                                        if (response) {
                                                            // The flag is stored as the string "false"; then
                                                            // this screen closes and the splash screen starts.
                                                            sessionManager.setIsLoggedIn("false");
                                                            finish();
                                                            startActivity(new Intent(getApplicationContext(), SpleshScreen.class));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // A failed logout request leaves the logged-in flag
                                                // unchanged and tells the user.
                                                @Override
                                                public void onError(ANError anError) {
                                                    showAlertDialog("Message","Could not connect to internet. Please check your network");
                                                }
                                            });
                                    // SpleshScreen is started by onResponse once the server
                                    // confirms the logout.
                                    dialog.cancel();

                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (String.valueOf(menuItem.getTitle()).equalsIgnoreCase("Privacy Policy")) {
                            // Both links open in whatever app handles ACTION_VIEW for the stored
                            // URL.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(Constants.LINK_PRIVACY));
                            startActivity(intent);
                        } else if (String.valueOf(menuItem.getTitle()).equalsIgnoreCase("Terms and Condition")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(Constants.LINK_TERMS));
                            startActivity(intent);

                        }
                        else
                        {
                            startActivity(new Intent(getApplicationContext(), ChangePassword.class));
                        }

                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Attaches the Join handler and checks the input in two steps. Empty text shows "Enter UID";
     * after that, any length other than 5 shows "Enter 5 digit UID". Only the length is checked
     * here, so "12ab5" passes on to the server. A valid UID is posted together with the employee
     * id from the session.
     */
    private void onGenerate() {
        genrate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!enteruid.getText().toString().isEmpty()) {

                    if (enteruid.getText().toString().length() == 5) {

                        // ProgressDialog.show already displays the dialog. It is cancelable, so
                        // the user can close it while the request keeps running, and the reply is
                        // still handled.
                        progressDialog = ProgressDialog.show(HomeScreenEmployee.this, "Please  Wait", "Loading");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        AndroidNetworking.post(Constants.API_EMPLOYEE_JOIN_REQUEST)
                                .addBodyParameter(Constants.KEY_EMPLOYER_UID, enteruid.getText().toString())
                                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject result) {
                                        Log.d("rsssss", String.valueOf(result));
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        try {
                                            // getString turns any value into text, so a JSON
                                            // boolean true arrives as "true" and matches. Either
                                            // way the server's "message" is shown; on success the
                                            // employer list is fetched again first.
                                            String response = result.getString("response");
                                            Log.d("response", response);
                                            if (response.equalsIgnoreCase("true")) {
                                                // Starts a new list fetch with its own progress
                                                // dialog, which replaces the one this callback just
                                                // dismissed.
                                                initializeView();
                                                String msg = result.getString("message");
                                                showAlertDialog("Message",msg);
                                            } else {
                                                String msg = result.getString("message");
                                                showAlertDialog("Message",msg);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // A failed join request closes the progress dialog and
                                    // tells the user.
                                    @Override
                                    public void onError(ANError anError) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        showAlertDialog("Message","Could not connect to internet. Please check your network");
                                    }
                                });
                    } else {

                        enteruid.setError("Enter 5 digit UID");
                    }
                } else {
                    enteruid.setError("Enter UID");
                }
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The session manager is created before any handler that reads it, the buttons are wired,
        // and the list loads last so all views are bound when the reply arrives.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homescreen);
        sessionManager = new SessionManager(this);
        share = findViewById(R.id.share);
        refresh = findViewById(R.id.refresh);
        enteruid = findViewById(R.id.enteruid);
        uid = findViewById(R.id.uid);
        recycleview = findViewById(R.id.recycleview);
        lin1 = findViewById(R.id.lin1);
        lin2 = findViewById(R.id.lin2);
        genrate = findViewById(R.id.genrate);
        // A hint is shown only while the button has no text of its own.
        genrate.setHint("Join");
        joinEmployerButton = findViewById(R.id.genrate1);
        logout = findViewById(R.id.logout);
        onOpenPopupMenu();
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initializeView();
            }
        });
        joinEmployerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Makes lin2 visible; nothing in this class hides it again.
                lin2.setVisibility(View.VISIBLE);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared text is the "genuid" preference read through SessionManager; this
                // screen does not write it.
                String genuid = sessionManager.getPreferences(getApplicationContext(), "genuid");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, genuid);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share Via"));

            }
        });

        onGenerate();
        initializeView();

    }

    /**
     * Single entry point for reloading the list. It is used by onCreate, refresh, a successful
     * join and notification intents.
     */
    protected void initializeView()
    {
        updateListOfEmployer();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only extras with "NotificationMessage" act: the session's user id, selected id and name
        // are replaced, then the list reloads for the new user id. Other intents are ignored, and
        // getIntent() keeps returning the first one.
        Bundle bundle = intent.getExtras();

        if (null != bundle) {
            if (bundle.containsKey("NotificationMessage")) {

                String msg = bundle.getString("NotificationMessage");
                sessionManager.setUserId(bundle.getString(Constants.KEY_USER_ID));
                sessionManager.setSelectId(bundle.getString(Constants.KEY_SELECT_ID));
                sessionManager.setSelectName(bundle.getString(Constants.KEY_SELECT_NAME));
                initializeView();
            }
        }
    }

    /**
     * The list is cleared before the request and the adapter told. An empty "data" array sets no
     * new adapter, so the recycler keeps its previous adapter, which is backed by this same, now
     * empty, list.
     */
    private void updateListOfEmployer()
    {
        joinPojoArrayList.clear();
        if (employerAdapter != null)
            employerAdapter.notifyDataSetChanged();

        progressDialog = ProgressDialog.show(HomeScreenEmployee.this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // The id is read at call time, so a reload after onNewIntent uses the id written from the
        // notification.
        String mEmployeeId = sessionManager.getUserId();
        AndroidNetworking.post(Constants.API_GET_EMPLOYEE_JOIN_DETAIL)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, mEmployeeId)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Log.d("rsssss", String.valueOf(result));
                        try {

                            // A missing or non-array "data" throws and is only printed, which
                            // leaves the list as it was cleared above.
                            JSONArray jsonArray = result.getJSONArray("data");

                            if (jsonArray.length() != 0) {
                                for (int i = 0; i<jsonArray.length(); i++) {

                                    // Every key is read with getString, which throws if the key is
                                    // absent. One incomplete entry aborts the loop, and the
                                    // adapter is then not rebuilt for this reply.
                                    String user_id = jsonArray.getJSONObject(i).getString(Constants.KEY_USER_ID);
                                    String employee_id = jsonArray.getJSONObject(i).getString(Constants.KEY_EMPLOYEE_ID);
                                    String employer_uid = jsonArray.getJSONObject(i).getString(Constants.KEY_EMPLOYER_UID);
                                    String employer_id = jsonArray.getJSONObject(i).getString(Constants.KEY_EMPLOYER_ID);
                                    String status = jsonArray.getJSONObject(i).getString(Constants.KEY_STATUS);
                                    String project_point = jsonArray.getJSONObject(i).getString(Constants.KEY_PROJECT_POINT);


                                    // These eight "user" values are not stored, but their keys
                                    // must be present, since a missing one throws like any other.
                                    String id = jsonArray.getJSONObject(i).getJSONObject("user").getString(Constants.KEY_USER_ID);
                                    String username = jsonArray.getJSONObject(i).getJSONObject("user").getString(Constants.KEY_USER_NAME);
                                    String organization = jsonArray.getJSONObject(i).getJSONObject("user").getString(Constants.KEY_ORGANIZATION);
                                    String designation = jsonArray.getJSONObject(i).getJSONObject("user").getString(Constants.KEY_DESIGNATION);
                                    String specialization = jsonArray.getJSONObject(i).getJSONObject("user").getString(Constants.KEY_SPECIALIZATION);
                                    String email = jsonArray.getJSONObject(i).getJSONObject("user").getString(Constants.KEY_EMAIL);
                                    String uid = jsonArray.getJSONObject(i).getJSONObject("user").getString("uid");
                                    String user_type = jsonArray.getJSONObject(i).getJSONObject("user").getString(Constants.KEY_USER_TYPE);

                                    // The record keeps the join's user_id, the user's
                                    // organization, employer_id, status and project_point, in that
                                    // argument order.
                                    joinPojoArrayList.add(new JoinEmployer(user_id,organization,employer_id,status,project_point));
                                }

                                // Each non-empty reply builds a new adapter and layout manager
                                // over the same list, so the recycler shows the list as just
                                // filled.
                                employerAdapter = new AdapterforEmployee(HomeScreenEmployee.this, joinPojoArrayList);
                                employerAdapter.notifyDataSetChanged();
                                recycleview.setAdapter(employerAdapter);
                                recycleview.setLayoutManager(new LinearLayoutManager(HomeScreenEmployee.this, LinearLayoutManager.VERTICAL, false));


                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // After a failed list request the list stays empty as cleared, and a
                        // dialog gives the reason.
                        showAlertDialog("Message","Could not connect to internet. Please check your network");
                    }
                });


    }
    /**
     * Builds a one-button dialog with the framework AlertDialog, and OK only closes it. The
     * network messages on this screen use it.
     */
    private void showAlertDialog(String title, String msg)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomeScreenEmployee.this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.show();

    }

}
