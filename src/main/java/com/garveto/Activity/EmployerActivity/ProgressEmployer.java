/*
 * Fragment page where an employer sees and adds projects for the employee currently selected in
 * the session. Loading follows the page's visibility: setUserVisibleHint records whether the page
 * is shown and calls initializeView if the fragment is resumed, while onViewCreated calls it when
 * the hint came first, so views exist before they are touched. initializeView fills the header and
 * fetches the project list. The add button posts a new project and, on success, notifies the
 * employee by push and fetches the list again. Network callbacks return early once the fragment is
 * detached, and the create and list requests report messages and failures through showDialog.
 */
package com.garveto.Activity.EmployerActivity;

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

public class ProgressEmployer extends Fragment {
	ImageView addproject;
	EditText enter_name;
	/**
	 * Set to the current fragment in onViewCreated; each later view creation overwrites it.
	 */
	public static ProgressEmployer instance;
	private RecyclerView recycleview;
	private AdapterforProgress projectAdapter;
	/**
	 * Backing list for the project rows, emptied and refilled in place by each list reply and
	 * passed to every adapter this fragment creates.
	 */
	private ArrayList<ProjectPojo> arralist = new ArrayList<>();
	private ImageView back;
	TextView name;
	/**
	 * isTriggered keeps the last visibility hint, so onViewCreated can load a page that became
	 * visible before its views existed; isLoaded is reset on each view creation and set once a
	 * load has started.
	 */
	boolean isTriggered = false, isLoaded = false;
	private ProgressDialog progressDialog;

	/**
	 * Each call sets the header to the selected name and sends a new list request; nothing here
	 * skips a repeat, so every visible hint while resumed reloads. For Admin users the add icon
	 * and the name field are hidden, leaving the list read-only.
	 */
	public void initializeView() {
		name.setText(sessionManager.getSelectName());
        if(sessionManager.getUserType().equalsIgnoreCase("Admin")){
            addproject.setVisibility(View.GONE);
            enter_name.setVisibility(View.GONE);
        }
		getProjectList();
		isLoaded = true;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.progressemployer, container, false);
	}

	/**
	 * Created in onViewCreated; the click handler, initializeView and every request read ids and
	 * names from it, so none of them may run before that.
	 */
	SessionManager sessionManager;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		sessionManager = new SessionManager(getContext());

		instance = this;
		Log.d("iddd", sessionManager.getUserId()+" "+sessionManager.getSelectId());

		enter_name = (EditText) view.findViewById(R.id.enter_name);
		name = view.findViewById(R.id.tv_employee_name);
		addproject = (ImageView) view.findViewById(R.id.addproject);

		recycleview = (RecyclerView) view.findViewById(R.id.recycleview);
		addproject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name gets an inline error on the field and no request is sent;
				// whitespace-only text is not empty and is sent as is.
				if (!enter_name.getText().toString().isEmpty()) {
					createNewProject();
				} else {
					enter_name.setError("Enter Project Name");
				}

			}
		});
		isLoaded = false;
		// The visibility hint may arrive before the views exist, when setUserVisibleHint cannot
		// load; the stored flag makes that load happen here instead.
		if (isTriggered) {
			initializeView();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isTriggered) {
		super.setUserVisibleHint(isTriggered);
		if (isTriggered) {
			// Only a resumed fragment has its views and session set up; otherwise the flag stored
			// below lets onViewCreated do the load.
			if (isResumed()) {
				initializeView();
			}
		}
		this.isTriggered = isTriggered;
	}

	private void createNewProject() {
		// ProgressDialog.show already displays the dialog; it is made cancelable, so the user can
		// close it while the request runs.
		progressDialog = ProgressDialog.show(getContext(), "Please  Wait", "Loading");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.show();

		// Posts the session user as employer, the typed text as project name and the selected id
		// as employee.
		AndroidNetworking.post(Constants.API_CREATE_PROJECT).addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getUserId()).addBodyParameter(Constants.KEY_PROJECT_NAME, enter_name.getText().toString()).addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getSelectId())
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject object) {
						// The screen was left before the reply: there is no context to show it in.
						if (!isAdded()) return;
						Log.d("rsssss", String.valueOf(object));
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						try {
							// A missing response or message key throws JSONException, which is
							// only printed: the spinner is already gone, but no dialog appears.
							String response = object.getString("response");
							Log.d("response", response);
							// Any value other than true, compared without case, counts as a
							// failure and the server's message is shown.
							if (response.equalsIgnoreCase("true")) {
								String message = object.getString("message");
								// The project name is read for the notification before the field
								// is cleared on the next line; swapping the two would send an
								// empty name.
								sendPushNotification(enter_name.getText().toString());
								enter_name.setText("");
								showDialog("Message", message);

								// The new project appears through a fresh fetch from the server,
								// not by adding it to the list locally.
								getProjectList();
							} else {
								String message = object.getString("message");
								showDialog("Message", message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ANError anError) {
						if (!isAdded()) return;
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						showDialog("Message", "Could not connect to internet. Please check your network");
					}
				});
	}

	/**
	 * Fetches every project linking the session user as employer and the selected employee; runs
	 * from initializeView and after each successful create.
	 */
	private void getProjectList() {
		AndroidNetworking.post(Constants.API_PROJECT_LIST).addBodyParameter(Constants.KEY_EMPLOYER_ID, sessionManager.getUserId()).addBodyParameter(Constants.KEY_EMPLOYEE_ID, sessionManager.getSelectId())
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject object) {
						if (!isAdded()) return;
						Log.d("rsssss", String.valueOf(object));

						try {
							JSONArray jsonArray = object.getJSONArray("data");
							Log.d("response", String.valueOf(jsonArray));
							// Cleared here rather than at the request, so overlapping replies do
							// not both append. The same list instance is handed to the adapter,
							// and both branches below attach a new one.
							arralist.clear();
							if(jsonArray.length()!=0){
							for (int i = 0; i < jsonArray.length(); i++) {

								// Each entry must carry id, project name, employer id and employee
								// id; a missing key throws, ends parsing and skips attaching a new
								// adapter.
								String id = jsonArray.getJSONObject(i).getString("id");
								String name = jsonArray.getJSONObject(i).getString(Constants.KEY_PROJECT_NAME);
								String employerId = jsonArray.getJSONObject(i).getString(Constants.KEY_EMPLOYER_ID);
								String employeeId = jsonArray.getJSONObject(i).getString(Constants.KEY_EMPLOYEE_ID);

								// The constructor takes the employee id before the employer id,
								// the reverse of the order they are read above.
								arralist.add(new ProjectPojo(id, name, employeeId, employerId));
							}

							projectAdapter = new AdapterforProgress(getContext(), arralist);
								projectAdapter.notifyDataSetChanged();

							recycleview.setAdapter(projectAdapter);
							// A new vertical layout manager replaces the previous one on every
							// parsed reply, in both branches.
							recycleview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
							}else{
								projectAdapter = new AdapterforProgress(getContext(), arralist);
								projectAdapter.notifyDataSetChanged();

								recycleview.setAdapter(projectAdapter);
								recycleview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

								// An empty result still gets an adapter attached before the
								// message is shown.
								showDialog("Message","No Project Yet.");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ANError anError) {
						if (!isAdded()) return;
						showDialog("Message", "Could not connect to internet. Please check your network");
					}
				});
	}

	/**
	 * Builds the dialog on getContext(), so it must only run while the fragment is attached; the
	 * network callbacks check isAdded before calling it.
	 */
	private void showDialog(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();

	}

	/**
	 * Notifies the selected employee of the new project; the reply is only logged and nothing on
	 * screen changes.
	 */
	private void sendPushNotification(String project) {

		AndroidNetworking.post(Constants.URL_SEND_SINGLE_PUSH)
				.addBodyParameter(Constants.KEY_TITLE, "New project added ")
				.addBodyParameter(Constants.KEY_MESSAGE, "Project '" + project + "' was added by "+sessionManager.getUserName())
				.addBodyParameter(Constants.KEY_USER_ID, sessionManager.getSelectId())
				.addBodyParameter(Constants.KEY_NOTIFICATION_TYPE, "Project")
				.addBodyParameter(Constants.KEY_SELECT_ID, sessionManager.getUserId())
				.addBodyParameter(Constants.KEY_SELECT_NAME, sessionManager.getUserName())
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject object) {
						Log.d("response", String.valueOf(object));
						
					}

					@Override
					public void onError(ANError anError) {
						Log.d("response", String.valueOf(anError));
					}
				});

	}
}
