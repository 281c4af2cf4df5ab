/*
 * Shows the employee's time-tracking rows for the currently selected employer in a fragment that
 * loads its data lazily, only once it is both visible and has a view. A pager-style visibility
 * hint and view creation can arrive in either order, so isTriggered remembers the last hint and
 * isLoaded guards against a second load for the same view. Loading posts the session's employee
 * and employer ids, turns each entry of the response's "data" array into a TimePojo, and shows the
 * list through a new adapter in a vertical RecyclerView. A failed request clears isLoaded so the
 * next visible hint retries.
 */
package com.garveto.Activity.EmployeeActivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.TimePojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTracker extends Fragment {
    private RecyclerView recycleview;

    private AdapterforTimeTracker timeAdapter;
    /**
     * Kept across loads. getlist clears it first and passes it to the adapter, so reloads replace
     * rows rather than append to them.
     */
    private ArrayList<TimePojo> arralist = new ArrayList<>();
    TextView text1, text2;
    private SessionManager sessionManager;

    private ImageView back;
    ImageView addproject;
    /**
     * Last value passed to setUserVisibleHint. It lets onViewCreated start the load when the tab
     * became visible before its view existed.
     */
    boolean isTriggered = false;
    /**
     * True once a request has been started for the current view. It is set when the request is
     * sent, not when it succeeds; onError sets it back to false.
     */
    boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timetracker, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        sessionManager = new SessionManager(getContext());
        text1 = (TextView) v.findViewById(R.id.text);
        text2 = (TextView) v.findViewById(R.id.text2);

        // String.valueOf turns a null name into the text "null" instead of throwing. Html.fromHtml
        // renders any markup stored in the name.
        text1.setText(Html.fromHtml(String.valueOf(sessionManager.getSelectName())));
        text2.setText(Html.fromHtml("<b>Project Name : </b>" + sessionManager.getProjectName()));


        recycleview = (RecyclerView) v.findViewById(R.id.recycleview);
        // A recreated view has an empty RecyclerView, so the guard is reset to let it load again.
        isLoaded = false;
        if (isTriggered) {
            initializeView();


        }
    }

    /**
     * Runs getlist at most once per view until isLoaded is cleared. A second visible hint while
     * the first request is still in flight does nothing.
     */
    private void initializeView() {
        if (isLoaded) {
            return;
        }
        getlist();
        isLoaded = true;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps the load from running before onViewCreated has found the RecyclerView.
        // That earlier case is handled through isTriggered instead.
        if (isVisibleToUser && isResumed()) {
            initializeView();
        }
        // Stored after the load attempt. It is read only by onViewCreated.
        this.isTriggered = isVisibleToUser;

    }

    private void getlist() {
        arralist.clear();

        AndroidNetworking.post(Constants.API_GET_TIME_TRACKING)
                .addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getUserId())
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getSelectId())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("rsssss", String.valueOf(response));
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            Log.d("response", String.valueOf(jsonArray));
                            // An empty array leaves the RecyclerView without a new adapter.
                            if (jsonArray.length() != 0) {

                                // Each entry must hold all six keys. A missing key throws
                                // JSONException, which is caught below, so no adapter is set for
                                // that response.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String date = jsonArray.getJSONObject(i).getString(Constants.KEY_DATE);
                                    String inTime = jsonArray.getJSONObject(i).getString(Constants.KEY_IN_TIME);
                                    String outTime = jsonArray.getJSONObject(i).getString(Constants.KEY_OUT_TIME);
                                    String inAddress = jsonArray.getJSONObject(i).getString(Constants.KEY_IN_ADDRESS);
                                    String outAddress = jsonArray.getJSONObject(i).getString(Constants.KEY_OUT_ADDRESS);
                                    String totalTime = jsonArray.getJSONObject(i).getString(Constants.KEY_TOTAL_TIME);
                                    arralist.add(new TimePojo(date, inTime, outTime, inAddress, outAddress, totalTime));
                                }
                                // A fresh adapter is built on every successful load rather than
                                // updating the old one.
                                timeAdapter = new AdapterforTimeTracker(getContext(), arralist);
                                timeAdapter.notifyDataSetChanged();
                                recycleview.setAdapter(timeAdapter);
                                recycleview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Not loaded, so showing the tab again retries.
                        isLoaded = false;
                        // The callback can arrive after the fragment is detached, when getContext
                        // would return null, so the toast is shown only while the fragment is
                        // added.
                        if (isAdded())
                            Toast.makeText(getContext(), "Error Retrieving Data", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
