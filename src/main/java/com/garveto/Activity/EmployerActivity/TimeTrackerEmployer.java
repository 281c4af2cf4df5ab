/*
 * Fragment page showing the selected employee's time records, with the employee name and current
 * project name above them. onViewCreated fills both header texts from the session and starts the
 * load when the visibility hint arrived first; setUserVisibleHint starts it when the page becomes
 * visible while resumed. Both paths go through initializeView, whose isLoaded guard lets getlist
 * post the employee and employer ids, and the returned data array becomes one row per entry.
 */
package com.garveto.Activity.EmployerActivity;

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
import com.garveto.Activity.EmployeeActivity.AdapterforTimeTracker;
import com.garveto.R;
import com.garveto.pojo.TimePojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing time tracking entries for the selected employee. It loads at most once per
 * view, once the page is visible; a failed load is tried again when the page shows again.
 */
public class TimeTrackerEmployer extends Fragment {
    private RecyclerView recycleview;
    private AdapterforTimeTracker timeAdapter;
    /**
     * Emptied when each request is sent, then filled from the reply; every adapter created here is
     * given this list.
     */
    private ArrayList<TimePojo> arralist = new ArrayList<>();
    private ImageView back;
    TextView text1,text2;
    ImageView addproject;
	private SessionManager sessionManager;
	boolean isTriggered = false, isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timetracker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		sessionManager=new SessionManager(getContext());

        text1=(TextView)view.findViewById(R.id.text);
        text2=(TextView)view.findViewById(R.id.text2);
		// Both header strings are parsed as HTML, so markup in the session values is rendered, and
		// a null value shows as the text null.
		text1.setText(Html.fromHtml(String.valueOf(sessionManager.getSelectName())));
		text2.setText(Html.fromHtml("<b>Project Name : </b>"+sessionManager.getProjectName()));

		// Reset per view, so a recreated view loads again even though the fragment instance kept
		// its flags.
		isLoaded = false;
		if (isTriggered){
			initializeView();
		}
    }

	private void initializeView() {
		if (isLoaded) {
			return;
		}
		getlist();
		// Set as soon as the request is sent rather than on reply, so another visible hint while
		// it is in flight sends nothing.
		isLoaded = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Before the view exists the fragment is not resumed; the flag stored below then makes
			// onViewCreated load.
			if (isResumed()){
				initializeView();
			}
		}
		this.isTriggered = isVisibleToUser;
	}

    private void getlist() {
        arralist.clear();
        // getView() must be non-null here; both paths into initializeView come after
        // onViewCreated.
        recycleview = (RecyclerView) getView().findViewById(R.id.recycleview);
		String select_id=sessionManager.getSelectId();
		String userid=sessionManager.getUserId();

		// The selected id goes as the employee and the session user as the employer.
		AndroidNetworking.post(Constants.API_GET_TIME_TRACKING).addBodyParameter(Constants.KEY_EMPLOYEE_ID, select_id).addBodyParameter(Constants.KEY_EMPLOYER_ID, userid)
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject object) {
						Log.d("rsssss", String.valueOf(object));


						try {
							JSONArray jsonArray = object.getJSONArray("data");
							Log.d("response", String.valueOf(jsonArray));
							// With an empty array no adapter is created or notified.
							if(jsonArray.length()!=0) {
								for (int i = 0; i < jsonArray.length(); i++) {

									// Each entry needs all six keys; a missing one throws and is
									// printed, leaving the list partly filled and no new adapter
									// attached.
									String date = jsonArray.getJSONObject(i).getString(Constants.KEY_DATE);
									String inTime = jsonArray.getJSONObject(i).getString(Constants.KEY_IN_TIME);
									String outTime = jsonArray.getJSONObject(i).getString(Constants.KEY_OUT_TIME);
									String inAddress = jsonArray.getJSONObject(i).getString(Constants.KEY_IN_ADDRESS);
									String outAddress = jsonArray.getJSONObject(i).getString(Constants.KEY_OUT_ADDRESS);
									String totalTime = jsonArray.getJSONObject(i).getString(Constants.KEY_TOTAL_TIME);

									arralist.add(new TimePojo(date, inTime, outTime, inAddress, outAddress, totalTime));
								}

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
					public void onError(ANError anError) {
						// Not loaded, so showing the page again retries.
						isLoaded = false;
						if (isAdded())
							Toast.makeText(getContext(), "Error Retrieving Data", Toast.LENGTH_SHORT).show();
					}
				});

    }
}
