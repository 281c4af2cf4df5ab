/*
 * Binds each ShiftPojo to a card showing the sending and receiving employer, times, mode, status
 * and reasons. Its answer button shows only for a Pending request of type Received that is
 * addressed to the session user, and only when that user is not an Admin. Tapping it opens
 * ViewProjectInfo's decision dialog, and the chosen status and reason go to the update endpoint.
 * On success the sender gets a push notification and ShiftRequest's static instance reloads the
 * list.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.garveto.R;
import com.garveto.pojo.ShiftPojo;
import com.garveto.storage.SessionManager;
import com.garveto.utility.AppUtils;
import com.garveto.utility.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShiftRequest's rows. A Pending request that this employer received can be approved or declined;
 * the sender is notified and ShiftRequest reloads its list.
 */
public class AdapterForShiftRequest extends RecyclerView.Adapter<AdapterForShiftRequest.YourRecyclerViewHolder> {

    private final Context context;
    private final ArrayList<ShiftPojo> arrayList;
    /**
     * Created from the adapter's context and read at bind time and in callbacks for the user id,
     * user type and selected employer.
     */
    private final SessionManager sessionManager;
    private ProgressDialog progressDialog;

    public AdapterForShiftRequest(Context context, ArrayList<ShiftPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.sessionManager = new SessionManager(context);
    }

    @Override
    public YourRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YourRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itmforshiftrequest, parent, false));
    }

    @Override
    public void onBindViewHolder(YourRecyclerViewHolder holder, int i) {
        // Final so that the click listener and the later callbacks work on this row's request even
        // after the holder is rebound.
        final ShiftPojo shift = arrayList.get(i);
        // Shown as sender → receiver, with the Unicode right arrow between them.
        holder.organization.setText(shift.getSenderEmployerName() + " \u2192 " + shift.getReceiverEmployerName());
        holder.from.setText("From : " + shift.getFromDateTime());
        holder.to.setText("To : " + shift.getToDateTime());
        holder.sentOn.setText("Sent On : " + shift.getSentOnDateTime());
        holder.mode.setText("Mode : " + shift.getType());
        holder.status.setText("Status : " + shift.getStatus());
        holder.reason.setText("Reason : " + shift.getReason());
        holder.statusReason.setText("Status Reason : " + shift.getStatusReason());

        // Only the receiving employer answers; the admin (viewing as the employer) only looks.
        boolean canAnswer = shift.getStatus().equalsIgnoreCase(Constants.P_PENDING)
                && shift.getType().equalsIgnoreCase("Received")
                && shift.getReceiverEmployerId().equals(sessionManager.getUserId())
                && !sessionManager.getUserType().equalsIgnoreCase("Admin");
        // Set both ways on every bind because holders are recycled; otherwise a row could inherit
        // another row's visibility.
        holder.answer.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
        // Replaced on each bind so that a recycled holder answers for the row now bound, not the
        // one it held before.
        holder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewProjectInfo.showDecisionDialog(context, "Approve or decline this shift request?", new ViewProjectInfo.OnDecision() {
                    @Override
                    public void decided(String status, String reason) {
                        // The dialog supplies the chosen status and the typed reason, which are
                        // passed straight to the server.
                        updateStatus(shift, status, reason);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private void updateStatus(final ShiftPojo shift, final String status, String reason) {
        // Spinner style and cancelable; because back can dismiss it early, both callbacks check
        // isShowing before dismissing.
        progressDialog = ProgressDialog.show(context, "Please  Wait", "Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        // The request id, the decision and its reason are sent under literal keys rather than
        // Constants.
        AndroidNetworking.post(Constants.API_UPDATE_SHIFT_REQUEST)
                .addBodyParameter("id", shift.getId())
                .addBodyParameter("status", status)
                .addBodyParameter("statusReason", reason)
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
                            // Read before the success check, so the server's message is shown in
                            // both outcomes.
                            String message = response.getString(Constants.KEY_MESSAGE);
                            if (response.getString(Constants.KEY_RESPONSE).equalsIgnoreCase("true")) {
                                // Notifies the sender. Example: status X from the dialog and
                                // receiver name Y make the body "Y X your shift request", and the
                                // title ends with the session's selected name.
                                sendNotificationToEmployer(shift.getSenderEmployerId(), "Shift Request " + status + " for " + sessionManager.getSelectName(),
                                        shift.getReceiverEmployerName() + " " + status + " your shift request");
                                // Reloads through ShiftRequest's static instance so that the
                                // answered request appears with its new status.
                                ShiftRequest.instance.initializeView();
                            }
                            // Shown with false as the flag even after a successful update.
                            AppUtils.showMessage(context, message, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Network and server errors share one message, and no notification or
                        // reload happens.
                        AppUtils.showMessage(context, "Could not connect to internet. Please check your network", false);
                    }
                });
    }

    /** The param set CreateShiftRequestEmployer sends; the result is only logged. */
    private void sendNotificationToEmployer(String userId, String title, String message) {
        // The session's selected id and name travel with the push, and the reply or error is only
        // logged, so a failed push never reaches the user.
        AndroidNetworking.post(Constants.URL_SEND_SINGLE_PUSH)
                .addBodyParameter(Constants.KEY_TITLE, title)
                .addBodyParameter(Constants.KEY_MESSAGE, message)
                .addBodyParameter(Constants.KEY_USER_ID, userId)
                .addBodyParameter(Constants.KEY_NOTIFICATION_TYPE, Constants.N_SHIFT_REQUEST_EMPLOYER)
                .addBodyParameter(Constants.KEY_SELECT_ID, sessionManager.getSelectId())
                .addBodyParameter(Constants.KEY_SELECT_NAME, sessionManager.getSelectName())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", String.valueOf(response));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("response", String.valueOf(anError));
                    }
                });
    }

    /**
     * Holds the card's eight text views and the answer button, looked up once per inflated row.
     */
    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView organization, from, to, sentOn, mode, status, reason, statusReason;
        Button answer;

        public YourRecyclerViewHolder(View view) {
            super(view);
            organization = (TextView) view.findViewById(R.id.itm_shift_tvOrganization);
            from = (TextView) view.findViewById(R.id.itm_shift_tvFrom);
            to = (TextView) view.findViewById(R.id.itm_shift_tvTo);
            sentOn = (TextView) view.findViewById(R.id.itm_shift_tvSentOn);
            mode = (TextView) view.findViewById(R.id.itm_shift_tvMode);
            status = (TextView) view.findViewById(R.id.itm_shift_tvStatus);
            reason = (TextView) view.findViewById(R.id.itm_shift_tvReason);
            statusReason = (TextView) view.findViewById(R.id.itm_shift_tvStatusReason);
            answer = (Button) view.findViewById(R.id.itm_shift_btnAnswer);
        }
    }
}
