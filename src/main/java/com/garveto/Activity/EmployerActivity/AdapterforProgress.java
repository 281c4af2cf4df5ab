/*
 * Lists projects in a RecyclerView, one row per ProjectPojo, and shows each project's name.
 * Tapping a row stores its id and name in SessionManager and opens ViewProjectInfo. For users who
 * are not Admin, the row's icon opens a popup menu. Its Edit item posts a new name to the
 * edit-project endpoint. Any other item asks for confirmation and then posts the id to the
 * delete-project endpoint. Both requests use the one progressDialog field for their spinner and
 * show the server's "message" in an alert. Only the OK button of a successful reply calls
 * ProgressEmployer.instance.initializeView().
 */
package com.garveto.Activity.EmployerActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.ProjectPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterforProgress extends RecyclerView.Adapter<AdapterforProgress.YourRecyclerViewHolder> {


    private final Context context;
    public List listForCategories;
    /**
     * Holds the caller's list by reference, not a copy, so items the caller adds or removes appear
     * only after the adapter is notified of the change.
     */
    private ArrayList<ProjectPojo> arrayList = new ArrayList<>();
    private LayoutInflater inflater;
    String userid;
    String id;
    String owner_id;
    String jobid;
    String jobtittle;
    String owener_name;
    private Handler updateBarHandler;
    private Thread t;
    /**
     * Shared by the edit and delete requests: each one assigns a new spinner here, and its
     * callbacks dismiss whatever this field holds when the reply arrives.
     */
    private ProgressDialog progressDialog, pDialog;
    private String senderid, sfgsg, ssss, normalurl1, myid;
    AppCompatActivity activity;


    /**
     * The context must be an AppCompatActivity, because it is cast to one here; any other Context
     * type throws ClassCastException when the adapter is built. The same context is used for the
     * session, the dialogs, the toasts and starting activities.
     */
    public AdapterforProgress(Context context, ArrayList<ProjectPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.activity = ((AppCompatActivity) context);

    }

    @Override
    public YourRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout without attaching it to the parent, because RecyclerView adds
        // the row itself.
        return new YourRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itmforprogress, parent, false));
    }

    @Override
    public void onBindViewHolder(final YourRecyclerViewHolder holder, int position) {


        holder.name.setText(arrayList.get(position).getName());

        // The row click writes the project id and then the name into the session before starting
        // ViewProjectInfo. Both values come from the item at the position captured when this row
        // was bound.
        holder.llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager mSessionManager = new SessionManager(context);
                mSessionManager.setProjectId(arrayList.get(position).getId());
                mSessionManager.setProjectName(arrayList.get(position).getName());
                context.startActivity(new Intent(context, ViewProjectInfo.class));
            }
        });


        // The user type is compared without case, so "admin" or "ADMIN" also hides the menu icon;
        // the listener below is still attached but cannot be reached while the icon is gone.
        if (new SessionManager(context).getUserType().equalsIgnoreCase("Admin"))
            holder.imageView.setVisibility(View.GONE);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to this row's icon.
                PopupMenu popup = new PopupMenu(context, holder.imageView);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.popup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only a title equal to "Edit", in any case, opens the rename dialog;
                        // every other menu item falls through to the delete confirmation below.
                        if (String.valueOf(item.getTitle()).equalsIgnoreCase("Edit")) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The dialog layout is inflated with no parent and filled with the
                            // current name, so saving without changes sends the same name back.
                            View alertViewReply = LayoutInflater.from(context).inflate(R.layout.custom_dialog2312, null);
                            final EditText replytext = (EditText) alertViewReply.findViewById(R.id.edittext);
                            replytext.setText(arrayList.get(position).getName());
                            builder.setView(alertViewReply);

                            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {


                                    // An empty name sends no request; the field is marked with an
                                    // error and, as the dialog closes anyway, a toast tells the user.
                                    if (!replytext.getText().toString().isEmpty()) {


                                        // ProgressDialog.show already puts the spinner on screen.
                                        // It is cancelable, so the user can close it with back
                                        // while the request keeps running.
                                        progressDialog = ProgressDialog.show(context, "Please  Wait", "Loading");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setCancelable(true);
                                        progressDialog.show();
                                        // Posts the row's project id and the name as typed. The
                                        // text is not trimmed, so a name made only of spaces
                                        // passes the empty check and is sent.
                                        AndroidNetworking.post(Constants.API_EDIT_PROJECT)
                                                .addBodyParameter(Constants.KEY_PROJECT_ID, arrayList.get(position).getId())
                                                .addBodyParameter(Constants.KEY_PROJECT_NAME, replytext.getText().toString())
                                                .setPriority(Priority.MEDIUM)
                                                .build()
                                                .getAsJSONObject(new JSONObjectRequestListener() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        Log.d("rsssss", String.valueOf(response));
                                                        // The isShowing check skips the dismiss when the
                                                        // user has already cancelled the spinner.
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        try {
                                                            // The reply must carry "response" and "message"
                                                            // strings. If either is missing, getString throws,
                                                            // the exception is only printed, and the user sees
                                                            // no dialog after the spinner closes. "response" is
                                                            // compared without case, so "TRUE" counts as success
                                                            // and anything else, such as "false" or "0", as
                                                            // failure.
                                                            String mResponse = response.getString("response");
                                                            Log.d("response", mResponse);
                                                            /** this is when response will be true */
                                                            if (mResponse.equalsIgnoreCase("true")) {

                                                                String message = response.getString("message");
                                                                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
                                                                // Not cancelable, so OK is the only way out and the
                                                                // refresh below always runs after a successful edit.
                                                                mAlertDialog.setCancelable(false);
                                                                mAlertDialog.setTitle("Message");
                                                                mAlertDialog.setMessage(message);
                                                                mAlertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                    public void onClick(final DialogInterface dialog, int which) {

                                                                        // The refresh happens only on this OK tap, before
                                                                        // the alert closes. It goes through
                                                                        // ProgressEmployer's static instance field, which
                                                                        // must be set when this runs.
                                                                        ProgressEmployer.instance.initializeView();

                                                                        dialog.cancel();

                                                                    }
                                                                });
                                                                mAlertDialog.show();

                                                            }/** this is when response will be false */
                                                            else {
                                                                String message = response.getString("message");
                                                                // A failed edit shows the server's message in a
                                                                // cancelable alert and leaves the list as it is.
                                                                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
                                                                mAlertDialog.setTitle("Message");
                                                                mAlertDialog.setMessage(message);
                                                                mAlertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                    public void onClick(final DialogInterface dialog, int which) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                                mAlertDialog.show();
                                                            }
                                                        } catch (JSONException error) {
                                                            error.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ANError error) {
                                                        // Network or server errors close the spinner and
                                                        // tell the user.
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        // The same text is shown for every ANError, whatever
                                                        // its cause.
                                                        AppUtils.showMessage(context, "Could not connect to internet. Please check your network", false);
                                                    }
                                                });
                                    } else {
                                        replytext.setError("Enter Name");
                                        Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs after either branch, so the rename dialog closes as
                                    // soon as the request is queued; the reply is handled later by
                                    // the listener above.
                                    dialog.cancel();
                                }
                            });
                            // Cancel closes the dialog without sending anything.
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();


                        } else {
                            // Nothing is sent for a delete until Yes is tapped in this
                            // confirmation.
                            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
                            mAlertDialog.setTitle("Message");
                            mAlertDialog.setMessage("Are you sure to delete this project ?");
                            mAlertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    progressDialog = ProgressDialog.show(context, "Please  Wait", "Loading");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();
                                    // Sends only the project id, under the literal key "id" rather
                                    // than a Constants key.
                                    AndroidNetworking.post(Constants.API_DELETE_PROJECT)
                                            .addBodyParameter("id", arrayList.get(position).getId())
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
                                                        // Delete follows the same reply rules as edit:
                                                        // "response" compared without case to "true" decides
                                                        // success, and "message" supplies the alert text.
                                                        String mResponse = response.getString("response");
                                                        Log.d("response", mResponse);
                                                        /** this is when response will be true */
                                                        if (mResponse.equalsIgnoreCase("true")) {

                                                            String message = response.getString("message");
                                                            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
                                                            // As with edit, OK is the only way to close the
                                                            // success alert, so initializeView always runs after
                                                            // a delete succeeds.
                                                            mAlertDialog.setCancelable(false);
                                                            mAlertDialog.setTitle("Message");
                                                            mAlertDialog.setMessage(message);
                                                            mAlertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(final DialogInterface dialog, int which) {

                                                                    ProgressEmployer.instance.initializeView();

                                                                    dialog.cancel();

                                                                }
                                                            });
                                                            mAlertDialog.show();

                                                        }/** this is when response will be false */
                                                        else {
                                                            String message = response.getString("message");
                                                            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
                                                            mAlertDialog.setTitle("Message");
                                                            mAlertDialog.setMessage(message);
                                                            mAlertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(final DialogInterface dialog, int which) {
                                                                    dialog.cancel();
                                                                }
                                                            });
                                                            mAlertDialog.show();
                                                        }
                                                    } catch (JSONException error) {
                                                        error.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError error) {
                                                    // Same spinner and error handling as the edit
                                                    // request.
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    AppUtils.showMessage(context, "Could not connect to internet. Please check your network", false);
                                                }
                                            });
                                    // Closes the confirmation at once. The spinner started above
                                    // stays up until the reply or an error arrives, or until the
                                    // user cancels it.
                                    dialog.cancel();
                                }
                            });
                            /** ÷------------------ Doing nothing in case of negative button click ----------------------÷ **/
                            mAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            mAlertDialog.show();

                        }

                        // Returning true marks the menu click as handled, for both edit and
                        // delete.
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the held list at the moment RecyclerView asks.
        return arrayList.size();
    }

    /**
     * Only the row layout, the name text and the menu icon are looked up. The other fields stay
     * null and need their own findViewById before use.
     */
    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder {

        Button block, unblock;
        LinearLayout edit, delete;
        FrameLayout frame;
        TextView total, month, year, detail, number;
        TextView percentage;
        LinearLayout llll;
        TextView name;
        ImageView imageView;


        public YourRecyclerViewHolder(View view) {
            super(view);


            llll = (LinearLayout) view.findViewById(R.id.llll);
            name = (TextView) view.findViewById(R.id.text);
            imageView = (ImageView) view.findViewById(R.id.image);
        }


    }
}
