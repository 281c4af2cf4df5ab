/*
 * Lists users of one type fetched from the server and filters them live from a search box.
 * onCreateView wires the SearchView to this fragment and posts the type from getUserType. The
 * response replaces arrayList and, when it has rows, binds a new AdapterforProfile to the
 * RecyclerView. Each query change filters the full arrayList rather than the rows from the
 * previous filter, so widening a query brings rows back.
 */
package com.garveto.Activity.AdminActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragEmployer extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Full parsed list. It belongs to the fragment, not the view, so it outlasts view recreation
     * and is the base every filter runs against.
     */
    ArrayList<UsserProfile> arrayList = new ArrayList<>();
    private AdapterforProfile profileAdapter;
    RecyclerView recycleview;
    private SearchView searchView;

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query keeps every row, since every string contains the empty string.
        ArrayList<UsserProfile> filterList = filter(arrayList, newText);
        // The adapter exists only once a response was parsed whole.
        if (profileAdapter != null) {
            profileAdapter.setFilter(filterList);
        }
        // Returning true marks the change as handled by this listener.
        return true;
    }

    // The user type this tab lists; FragEmployee overrides it.
    protected String getUserType() {
        return "Employer";
    }

    // Matches the query against name and email combined, case-insensitively
    private ArrayList<UsserProfile> filter(ArrayList<UsserProfile> data, String query) {
        query = query.toLowerCase();
        final ArrayList<UsserProfile> filtered = new ArrayList<UsserProfile>();
        for (UsserProfile profile : data) {
            final String text = profile.getName().toLowerCase() + profile.getEmail().toLowerCase();
            if (text.contains(query))
                filtered.add(profile);
        }
        return filtered;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragnew, container, false);
        recycleview = (RecyclerView) v.findViewById(R.id.recycleview);
        searchView = (SearchView)v.findViewById(R.id.search);
        searchView.setOnQueryTextListener(this);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box keeps it expanded instead of collapsing back to an icon, and
                // moves focus to it so typing goes straight in.
                searchView.setIconifiedByDefault(false);
                searchView.setFocusable(true);
                searchView.requestFocus();
            }
        });
        // The request is sent once per view creation, and the listener writes into this fragment's
        // fields when the reply arrives.
        AndroidNetworking.post(Constants.API_GET_USER)
                .addBodyParameter(Constants.KEY_USER_TYPE, getUserType())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        Log.d("rsssss", String.valueOf(response));
                        try {
                            // A new view asks again, so the rows of an earlier one are dropped.
                            arrayList.clear();
                            JSONArray dataArray = response.getJSONArray("data");
                            // With an empty data array no adapter is created, so the RecyclerView
                            // stays empty and searches have nothing to update.
                            if (dataArray.length() != 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    // getString throws JSONException when a key is absent, which
                                    // ends the loop and skips the adapter setup below, though rows
                                    // added before it stay in arrayList.
                                    String id = dataArray.getJSONObject(i).getString("id");
                                    String name = dataArray.getJSONObject(i).getString("name");
                                    String email = dataArray.getJSONObject(i).getString("email");
                                    String designation = dataArray.getJSONObject(i).getString("designation");
                                    String specialization = dataArray.getJSONObject(i).getString("specialization");
                                    String organization = dataArray.getJSONObject(i).getString("organization");
                                    String uid = dataArray.getJSONObject(i).getString("uid");
                                    arrayList.add(new UsserProfile(id, name, email, designation, organization, uid));

                                }
                                 // The adapter is given arrayList itself, the same list that
                                 // filter reads from.
                                 profileAdapter = new AdapterforProfile(getActivity(), arrayList);
                                profileAdapter.notifyDataSetChanged();
                                recycleview.setAdapter(profileAdapter);
                                recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                            }
                        } catch (
                                JSONException e)

                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });

        return v;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happened on each change.
        return false;
    }
}
