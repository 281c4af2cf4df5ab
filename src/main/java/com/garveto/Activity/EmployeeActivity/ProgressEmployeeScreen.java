/*
 * This is the Progress tab: it shows the projects of the employer selected in the session for the
 * logged-in employee. Loading waits for visibility. setUserVisibleHint loads when the page becomes
 * visible while resumed; otherwise it records the hint in isTriggered so onViewCreated can load
 * once the views exist. initializeView writes the selected name into the header and calls
 * getProjectList. getProjectList posts the employee and employer ids and rebuilds the list from
 * the reply's "data" array. The hosting activity sets the session values and may overwrite them
 * from notification extras.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.ProjectPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressEmployeeScreen extends Fragment
{

    private ProgressDialog progressDialog;
    SessionManager sessionManager;
    private RecyclerView recycleview;
    private ArrayList<ProjectPojo> arralist = new ArrayList<>();
    private AdapterforProgressEmployee projectAdapter;
    TextView name;
    ImageView addproject;
    private ImageView back;
    EditText enter_name;
    boolean isLoaded = false;
    /**
     * Remembers the last visibility hint, so onViewCreated can load a page that became visible
     * before its views existed.
     */
    boolean isTriggered = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progressemployeescreen,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created here because the fragment has a context once its view is being set up.
        sessionManager = new SessionManager(getContext());
        name = view.findViewById(R.id.text);


        recycleview = view.findViewById(R.id.recycleview);
        isLoaded = false;
        // The pager can mark this page visible before its view is built, for example when the host
        // opens straight to index 1; in that case the load happens here.
        if (isTriggered){
            initializeView();
        }

    }


    /**
     * The pager calls this as pages change. Loading only when resumed keeps initializeView from
     * touching name before it is bound, and each return to this tab reloads the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && isResumed())
        {
            initializeView();
        }
        isTriggered = isVisibleToUser;
    }

    private void initializeView() {
        // The header shows the session's selected name as it stands when loading starts.
        name.setText(sessionManager.getSelectName());
        getProjectList();
    }


    private void getProjectList()
    {

        // Each load shows a new cancelable dialog held in the field, and the reply handlers
        // dismiss whatever the field holds.
        progressDialog = ProgressDialog.show(getContext(), "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Projects are requested with the session's user id as the employee and its selected id as
        // the employer, both read at request time.
        AndroidNetworking.post(Constants.API_PROJECT_LIST)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getSelectId())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // The screen was left before the reply: there is no context to show it in.
                        if (!isAdded()) return;
                        Log.d("rsssss", String.valueOf(result));
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            JSONArray jsonArray = result.getJSONArray("data");

                            Log.d("response", String.valueOf(jsonArray));
                            // Cleared here rather than at the request, so overlapping replies do
                            // not both append. The attached adapter shares the list, so it is told;
                            // an empty array then shows no rows and an explanatory dialog.
                            arralist.clear();
                            if (projectAdapter != null)
                                projectAdapter.notifyDataSetChanged();
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i<jsonArray.length(); i++) {

                                    // Each entry needs "id" and the three constant keys; a missing
                                    // one throws into the catch below.
                                    String project_id = jsonArray.getJSONObject(i).getString("id");
                                    String project_name = jsonArray.getJSONObject(i).getString(Constants.KEY_PROJECT_NAME);
                                    String employer_id = jsonArray.getJSONObject(i).getString(Constants.KEY_EMPLOYER_ID);
                                    String employee_id = jsonArray.getJSONObject(i).getString(Constants.KEY_EMPLOYEE_ID);

                                    arralist.add(new ProjectPojo(project_id,project_name,employee_id,employer_id));


                                }
                                // Each non-empty reply gets a new adapter and layout manager,
                                // built from the fragment's current context.
                                projectAdapter = new AdapterforProgressEmployee(getContext(), arralist);
                                projectAdapter.notifyDataSetChanged();
                                recycleview.setAdapter(projectAdapter);
                                recycleview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            }
                            else
                                {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("Message");
                                builder.setMessage("'No Project created', You may ask your employer to create one");
                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }

                        } catch (JSONException e) {
                            // A missing key ends parsing; a short toast reports the failure.
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Error Retrieving Data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // This check comes first because getContext() returns null once the
                        // fragment is detached, and the toast needs a context.
                        if (!isAdded()) return;
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Error Retrieving Data", Toast.LENGTH_SHORT).show();
                    }
                });



    }



}
