/*
 * Reuses HomeScreenEmployee's screen but hides the employee-only section and replaces
 * initializeView. The new initializeView posts the session user's id as the employer id, turns the
 * returned "data" array into JoinEmployer rows and shows them in a fresh EmployeeAdapter. A row
 * tap writes the employee's id and name into the session as the selected user, then starts
 * EmployerScreen.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.Activity.EmployeeActivity.HomeScreenEmployee;
import com.garveto.R;
import com.garveto.pojo.JoinEmployer;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Employer home screen: the employee's home (layout, refresh, account menu, back) listing the
 * employees who joined this employer. Tapping one selects it and opens EmployerScreen.
 */
public class HomeScreen extends HomeScreenEmployee {

    /**
     * Shared between initializeView and its callbacks; each load replaces it with a new dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs after the inherited onCreate has set the layout, so lin1 exists; the first load may
        // already be under way.
        super.onCreate(savedInstanceState);
        // The UID, share and join-by-UID views belong to the employee.
        findViewById(R.id.lin1).setVisibility(View.GONE);
    }

    /** Runs from the inherited onCreate, refresh and onNewIntent. */
    @Override
    protected void initializeView() {
        final RecyclerView recycleview = (RecyclerView) findViewById(R.id.recycleview);
        // Cancelable, so the user can dismiss it while the request runs; the callbacks check
        // isShowing before dismissing.
        progressDialog = ProgressDialog.show(this, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        AndroidNetworking.post(Constants.API_GET_EMPLOYER_JOIN_DETAIL)
                .addBodyParameter(Constants.KEY_EMPLOYER_ID, new SessionManager(this).getUserId())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Log.d("rsssss", String.valueOf(result));
                        try {
                            // A reply without a "data" array throws JSONException and leaves the
                            // list as it was.
                            JSONArray jsonArray = result.getJSONArray("data");
                            ArrayList<JoinEmployer> joinPojoArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element needs the user id, the nested user name, the
                                // employee id, the status and the project point; one missing key
                                // aborts the whole list.
                                JSONObject join = jsonArray.getJSONObject(i);
                                // The employee's id goes in the employer-id slot: the other side
                                // of the join, which a tap selects.
                                joinPojoArrayList.add(new JoinEmployer(join.getString(Constants.KEY_USER_ID),
                                        join.getJSONObject("user").getString(Constants.KEY_USER_NAME),
                                        join.getString(Constants.KEY_EMPLOYEE_ID), join.getString(Constants.KEY_STATUS),
                                        join.getString(Constants.KEY_PROJECT_POINT)));
                            }
                            // A new adapter is built per load, so a refresh shows exactly the
                            // latest reply.
                            recycleview.setAdapter(new EmployeeAdapter(joinPojoArrayList));
                            recycleview.setLayoutManager(new LinearLayoutManager(HomeScreen.this, LinearLayoutManager.VERTICAL, false));
                            // An empty list still replaces the old adapter before the message
                            // shows.
                            if (joinPojoArrayList.isEmpty())
                                AppUtils.showMessage(HomeScreen.this, "No Employee Joined Yet.", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // The list is left unchanged on error.
                        AppUtils.showMessage(HomeScreen.this, "Could not connect to internet. Please check your network", false);
                    }
                });
    }

    /** AdapterforEmployee's row (itmforemployee), but a tap opens EmployerScreen. */
    static class EmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the rows from one reply; each refresh builds a new list and adapter.
         */
        private final ArrayList<JoinEmployer> arrayList;

        EmployeeAdapter(ArrayList<JoinEmployer> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; views are
            // looked up at bind time instead of being cached.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itmforemployee, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Final so that the click listener keeps this row even if the holder is rebound later.
            final JoinEmployer row = arrayList.get(i);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.text)).setText(row.getName());
            ((TextView) view.findViewById(R.id.text1)).setText(row.getPp() + " P.P");
            ((TextView) view.findViewById(R.id.status)).setText(row.getStatus());
            // The listener sits on the llll view, not on the whole row.
            view.findViewById(R.id.llll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    SessionManager sav = new SessionManager(context);
                    // The session's selection is written before EmployerScreen starts, so the
                    // write is in place by the time that screen is created.
                    sav.setSelectId(row.getEmployer_id());
                    sav.setSelectName(row.getName());
                    // Uses the view's context, since the static adapter holds no Activity
                    // reference.
                    context.startActivity(new Intent(context, EmployerScreen.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }
}
