/*
 * Admin home screen that shows each employer with their employees as an expandable list. From it
 * the admin can open one employee's detail screen, generate and share a registration UID, and
 * reach the profile, password and logout actions. Employer rows from the join-detail request are
 * stored twice: as ChilPojo headers in parentPojoArrayList, and as AdminPojo entries in
 * joinPojoArrayList that hold the raw employee JSON. prepareListData then turns joinPojoArrayList
 * into header names, child labels and child ChilPojo records. The child click handler relies on
 * all of these being in the same order, which holds while each load starts from empty lists.
 */
package com.garveto.Activity.AdminActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.Activity.EmployerActivity.EmployerScreen;
import com.garveto.Activity.SpleshScreen;
import com.garveto.R;
import com.garveto.pojo.AdminPojo;
import com.garveto.pojo.ChilPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenAdmin extends AppCompatActivity {
    ExpandableListView expListView, expListView1;
    RecyclerView recycleview;
    Button genrate, newUid;
    TextView uid;
    private ProgressDialog progressDialog;
    SessionManager sessionManager;
    EditText enteruid;
    ExpandableListAdapter listAdapter;
    ImageView referesh;
    private ImageView logout, share;
    /**
     * Built fresh by prepareListData on every load. Keys are employer names, and each value is the
     * list of display labels for that employer's employees.
     */
    HashMap<String, List<String>> listDataChild, listDataChild1;
    List<String> listDataHeader, listDataHeader1;
    /**
     * One entry per employer: its id, its name and its employee array, kept as JSON text until
     * prepareListData parses it.
     */
    private ArrayList<AdminPojo> joinPojoArrayList = new ArrayList<>();
    /**
     * One header record per employer, in the same order as listDataHeader, so a group position
     * indexes it directly.
     */
    ArrayList<ChilPojo> parentPojoArrayList = new ArrayList<>();
    /**
     * One record per employee across all employers. prepareListData only appends to it, so a
     * reload must clear it first.
     */
    ArrayList<ChilPojo> chilPojoArrayList = new ArrayList<>();
    LinearLayout lin1, lin2;

    @Override
    public void onBackPressed() {
        // finishAffinity closes every activity in this task and System.exit then ends the process,
        // so back leaves the app instead of returning to an earlier screen.
        finishAffinity();
        System.exit(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreenadmin);
        share = (ImageView) findViewById(R.id.share);
        referesh = (ImageView) findViewById(R.id.refresh);
        enteruid = (EditText) findViewById(R.id.enteruid);
        uid = (TextView) findViewById(R.id.uid);
        // This one SessionManager serves the whole activity: the login flag, the admin's user id
        // and the stored UID.
        sessionManager = new SessionManager(HomeScreenAdmin.this);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        expListView.setDividerHeight(5);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        genrate = (Button) findViewById(R.id.genrate);
        newUid = (Button) findViewById(R.id.genrate1);
        logout = (ImageView) findViewById(R.id.logout);
        referesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three lists are cleared before reloading, so re-fetched rows replace the old
                // ones instead of being appended; parentPojoArrayList must stay in step with the
                // list headers for the child click handler, so the old headers go too.
                joinPojoArrayList.clear();
                parentPojoArrayList.clear();
                chilPojoArrayList.clear();
                // Detaching the adapter empties the visible list while the reload is in flight.
                expListView.setAdapter((ExpandableListAdapter) null);
                // ProgressDialog.show already displays the dialog. Because it is cancelable, the
                // user may have dismissed it before the reply arrives, so each callback checks
                // isShowing before dismissing.
                progressDialog = ProgressDialog.show(HomeScreenAdmin.this, "Please  Wait", "Loading");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.show();
                AndroidNetworking.post(Constants.API_ALL_JOIN_DETAIL)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(final JSONObject response) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.d("rsssss", String.valueOf(response));
                                try {
                                    JSONArray dataArray = response.getJSONArray("data");
                                    // An empty data array shows the alert over an empty list.
                                    if (dataArray.length() != 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            // getJSONArray("employee") throws when an employer row
                                            // lacks that key. That stops the loop after the
                                            // employers already added and skips the list rebuild.
                                            String employerName = dataArray.getJSONObject(i).getString("employerName");
                                            String employerId = dataArray.getJSONObject(i).getString(Constants.KEY_EMPLOYER_ID);
                                            // Parents take the loop index as their first argument,
                                            // so a record's position here equals its groupPosition
                                            // in the expandable list.
                                            parentPojoArrayList.add(new ChilPojo(String.valueOf(i), employerId, employerName));
                                            JSONArray array = dataArray.getJSONObject(i).getJSONArray("employee");
                                            joinPojoArrayList.add(new AdminPojo(employerId, employerName, String.valueOf(array)));
                                        }

                                        // prepareListData must run after the loop because it reads
                                        // the whole of joinPojoArrayList. The new adapter then
                                        // replaces the one detached above.
                                        prepareListData();
                                        listAdapter = new ExpandableListAdapter(getApplicationContext(), listDataHeader, listDataChild);
                                        expListView.setAdapter(listAdapter);
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenAdmin.this);
                                        builder.setTitle("Message");
                                        builder.setMessage("No Employer Joined Yet.");
                                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.show();
                                    }
                                } catch (
                                        JSONException e)

                                {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // On a network failure only a message is shown. The lists stay
                                // cleared and the expandable list stays empty until another
                                // refresh succeeds.
                                AppUtils.showMessage(HomeScreenAdmin.this, "Could not connect to internet. Please check your network", false);
                            }
                        });
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(HomeScreenAdmin.this, logout);
                popup.getMenuInflater().inflate(R.menu.popup_menu2, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are told apart by their title text, ignoring case. Any item
                        // other than Logout and Change Password opens ViewProfiles.
                        if (String.valueOf(item.getTitle()).equalsIgnoreCase("Logout")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenAdmin.this);
                            builder.setTitle("Message");
                            builder.setMessage("Are you sure for logout..?");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // The flag is written as the string "false". This activity is
                                    // finished so that going back from the splash screen does not
                                    // land here.
                                    sessionManager.setIsLoggedIn("false");
                                    startActivity(new Intent(getApplicationContext(), SpleshScreen.class));
                                    finish();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (String.valueOf(item.getTitle()).equalsIgnoreCase("Change Password")) {
                            startActivity(new Intent(getApplicationContext(), ChangePassword1.class));
                        } else {
                            startActivity(new Intent(getApplicationContext(), ViewProfiles.class));
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
//warning
        AndroidNetworking.post(Constants.API_WARNING_TASK_COMPLETE)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // The warning call's result is only logged and nothing on screen depends on
                    // it. It runs at high priority alongside the list load.
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", String.valueOf(response));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("response", String.valueOf(anError));
                    }
                });


        // Initial load, run once per onCreate on freshly created lists, so nothing needs clearing
        // first. It parses the response the same way as the refresh handler but shows no progress
        // dialog.
        AndroidNetworking.post(Constants.API_ALL_JOIN_DETAIL)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        Log.d("rsssss", String.valueOf(response));
                        try {
                            JSONArray dataArray = response.getJSONArray("data");
                            if (dataArray.length() != 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    String employerName = dataArray.getJSONObject(i).getString("employerName");
                                    String employerId = dataArray.getJSONObject(i).getString(Constants.KEY_EMPLOYER_ID);
                                    parentPojoArrayList.add(new ChilPojo(String.valueOf(i), employerId, employerName));
                                    JSONArray array = dataArray.getJSONObject(i).getJSONArray("employee");
                                    joinPojoArrayList.add(new AdminPojo(employerId, employerName, String.valueOf(array)));
                                }
                                prepareListData();
                                listAdapter = new ExpandableListAdapter(getApplicationContext(), listDataHeader, listDataChild);
                                expListView.setAdapter(listAdapter);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenAdmin.this);
                                builder.setTitle("Message");
                                builder.setMessage("No Employer Joined Yet.");
                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }
                        } catch (
                                JSONException e)

                        {
                            e.printStackTrace();
                        }
                    }

                    // Failures of the initial load are ignored without any message. The refresh
                    // button is the way to retry.
                    @Override
                    public void onError(ANError anError) {

                    }
                });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                Log.d("dddd", String.valueOf(groupPosition + " " + childPosition));
                // groupPosition indexes parentPojoArrayList, which holds one entry per employer
                // header.
                String user_id = parentPojoArrayList.get(groupPosition).getUser_id();
                String name = parentPojoArrayList.get(groupPosition).getName();
                // listDataChild is keyed by header name, so the label comes from whichever
                // employer last stored children under that name.
                String selectChild = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).toString();
                // Child rows start with the employee name followed by spaces
                String s = selectChild.substring(0, selectChild.indexOf(" "));
                String selectId = "";
                String selectName = "";
                int k = 0;
                Log.d("nnn", s);
                // && evaluates k++ only when the ids match, so records of other employers never
                // advance k. Example: with childPosition 1 and this employer's records at j=4 and
                // j=5, j=4 compares 0 with 1 and fails, then j=5 compares 1 with 1 and matches.
                for (int j = 0; j < chilPojoArrayList.size(); j++) {
                    Log.d("naaaa", chilPojoArrayList.get(j).getName());
                    String name1 = chilPojoArrayList.get(j).getName();
                    String name2 = chilPojoArrayList.get(j).getName();
                    if (name1.contains(" ")) {
                        name2 = name1.substring(0, name1.indexOf(" "));
                    }
                    // Children are built with the employer id as their first constructor argument,
                    // and that is matched against the group's user_id; the group's children are in
                    // label order, so its childPosition-th one is the tapped employee (a name can repeat).
                    if (chilPojoArrayList.get(j).getId().equalsIgnoreCase(user_id) && k++ == childPosition) {
                        selectId = chilPojoArrayList.get(j).getUser_id();
                        selectName = chilPojoArrayList.get(j).getName();
                        Log.d("detail", selectId + " " + selectName + " " + user_id + " " + name);
                        // The chosen employee's id and name, plus the employer id, are saved in
                        // the session before EmployerScreen is started. The loop keeps running
                        // afterwards, but no later record can match because k has already passed
                        // childPosition.
                        SessionManager sessionManager = new SessionManager(HomeScreenAdmin.this);
                        sessionManager.setSelectId(selectId);
                        sessionManager.setSelectName(selectName);
                        sessionManager.setUserId(user_id);
                        startActivity(new Intent(getApplicationContext(), EmployerScreen.class));

                    }
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }


        });
        newUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the UID panel for the entry form; a successful generate swaps them back.
                lin1.setVisibility(View.GONE);
                lin2.setVisibility(View.VISIBLE);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the UID stored under "genuid" by the last successful generate, placed
                // ahead of the fixed message text.
                String uid = sessionManager.getPreferences(getApplicationContext(), "genuid");

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, uid + " \u200bis\u200b \u200byour\u200b \u200bUID\u200b \u200bshared\u200b \u200bby\u200b \u200bSharedpro admin\u200b \u200bto\u200b \u200bget\u200b \u200byourself\u200b \u200bregistered\u200b \u200bon\u200b \u200bSharedpro.");
                startActivity(Intent.createChooser(shareIntent, "Share Via"));


            }
        });
        genrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry must be non-empty and exactly five characters long before any request
                // is sent. Each failed check puts its own error on the field.
                if (!enteruid.getText().toString().isEmpty()) {
                    if (enteruid.getText().toString().length() == 5) {
                        progressDialog = ProgressDialog.show(HomeScreenAdmin.this, "Please  Wait", "Loading");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                        // The body carries "register" under KEY_USER_ID, the admin's user id from
                        // the session, and the typed UID.
                        AndroidNetworking.post(Constants.API_CREATE_UID)
                                .addBodyParameter(Constants.KEY_USER_ID, "register")
                                .addBodyParameter("user_id", sessionManager.getUserId())
                                .addBodyParameter("uid", enteruid.getText().toString())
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
                                            String result = response.getString("response");
                                            Log.d("response", result);
                                            // Success is a "response" string equal to "true" in
                                            // any letter case. Any other value is reported as a
                                            // UID that already exists.
                                            if (result.equalsIgnoreCase("true")) {
                                                // The UID saved and shown is the one the server
                                                // returns, not the typed text. Storing it lets the
                                                // share button send it later.
                                                sessionManager.setPreferences(getApplicationContext(), "genuid", response.getString("uid"));

                                                // Reading the value back from the preferences shows
                                                // exactly what was stored.
                                                uid.setText(sessionManager.getPreferences(getApplicationContext(), "genuid"));
                                                lin2.setVisibility(View.GONE);
                                                lin1.setVisibility(View.VISIBLE);
                                            } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenAdmin.this);
                                                builder.setTitle("Message");
                                                builder.setMessage("UID already exist !");
                                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                builder.show();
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
                                        AppUtils.showMessage(HomeScreenAdmin.this, "Could not connect to internet. Please check your network", false);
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

    /**
     * Rebuilds the header list and child map from joinPojoArrayList, one header per employer. Each
     * child label is the employee name, seven spaces, the project points and " P.P"; for example,
     * name "ab" with projectPoint "3" gives "ab       3 P.P".
     */
    private void prepareListData() {
        listDataChild = new HashMap<>();
        listDataHeader = new ArrayList<>();


        if (!joinPojoArrayList.isEmpty()) {
            for (int i = 0; i < joinPojoArrayList.size(); i++) {
                List<String> arrayList = new ArrayList<>();
                String id = joinPojoArrayList.get(i).getId();
                String name = joinPojoArrayList.get(i).getName();
                listDataHeader.add(name);
                String array = joinPojoArrayList.get(i).getArray();
                try {
                    JSONArray jsonArray = new JSONArray(array);
                    if (jsonArray.length() != 0) {

                        for (int j = 0; j < jsonArray.length(); j++) {
                            String projectPoint = jsonArray.getJSONObject(j).getString("projectPoint");
                            String id1 = jsonArray.getJSONObject(j).getString("id");
                            String name1 = jsonArray.getJSONObject(j).getString("name");
                            String organization = jsonArray.getJSONObject(j).getString("organization");
                            String designation = jsonArray.getJSONObject(j).getString("designation");
                            String specialization = jsonArray.getJSONObject(j).getString("specialization");
                            String email = jsonArray.getJSONObject(j).getString("email");
                            String uid = jsonArray.getJSONObject(j).getString("uid");
                            String type = jsonArray.getJSONObject(j).getString("type");
                            arrayList.add(name1 + "       " + projectPoint + " P.P");
                            // The employer id goes in as the first argument, and this is the value
                            // the click handler compares with the group's user_id.
                            chilPojoArrayList.add(new ChilPojo(String.valueOf(id), id1, name1));

                        }
                    }
                } catch (JSONException e) {
                    // A bad employee row drops that row and every row after it for this employer.
                    // The employer's header and the labels already built are still stored below.
                    e.printStackTrace();
                }
                // Keys are header names, so two employers with the same name share one entry,
                // which holds the later employer's labels.
                listDataChild.put(listDataHeader.get(i), arrayList);
            }
        }
    }
}
