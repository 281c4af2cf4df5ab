/*
 * Shows a project's tasks as numbered RecyclerView rows built from TaskPojo items. Each row has
 * the milestone, the target and actual dates, the status and the pp value. The status text decides
 * the status cell's background and text colour through setStatusColor. Tapping a row opens an
 * alert with that task's full milestone text through showDialog.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.R;
import com.garveto.pojo.TaskPojo;

import java.util.ArrayList;
import java.util.List;

public class AdapterforProgressTask1 extends RecyclerView.Adapter<AdapterforProgressTask1.YourRecyclerViewHolder> {


    private final Context context;
    public List listForCategories;
    private ArrayList<TaskPojo> arrayList = new ArrayList<>();
    private LayoutInflater inflater;
    String userid;
    String id;
    String owner_id;
    String jobid;
    String jobtittle;
    String owener_name;
    private Handler updateBarHandler;
    private Thread t;
    private ProgressDialog progressDialog, pDialog;
    private String senderid, sfgsg, ssss, normalurl1, myid;
    AppCompatActivity activity;


    /**
     * The context must be an AppCompatActivity because of the cast. The task list is kept by
     * reference, not copied.
     */
    public AdapterforProgressTask1(Context context, ArrayList<TaskPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.activity = ((AppCompatActivity) context);

    }

    @Override
    public YourRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YourRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itmforprogresstask, parent, false));
    }

    @Override
    public void onBindViewHolder(final YourRecyclerViewHolder holder, final int i) {


        // Numbers start at one from the adapter position, so position 0 shows "1" and position 4
        // shows "5".
        holder.number.setText(Integer.toString(i + 1));
        holder.milestone.setText(arrayList.get(i).getMilestone());
        // The target date goes into the start-date view and the actual date into the end-date
        // view.
        holder.tvStartDate.setText(arrayList.get(i).getTargetDate());
        holder.tvEndDate.setText(arrayList.get(i).getActualDate());
        holder.status.setText(arrayList.get(i).getStatus());
        // The colour is chosen from the status text just set, compared without case. Only these
        // three values change the background; any other value gets the layout's plain background
        // and text colour back, so a recycled row does not keep the colour of its earlier item.
        String data = holder.status.getText().toString();
        if (data.equalsIgnoreCase("Completed")) {

            setStatusColor(holder, R.drawable.bg_green);
        } else if (data.equalsIgnoreCase("In Progress")) {
            setStatusColor(holder, R.drawable.bg_yellow);
        } else if (data.equalsIgnoreCase("Started")) {
            setStatusColor(holder, R.drawable.bg_blue);
        } else {
            holder.status.setBackgroundResource(0);
            holder.status.setTextColor(Color.parseColor("#212121"));
        }
        holder.pp.setText(arrayList.get(i).getPp());


        // The click reads the milestone at the position captured at bind time, so the dialog shows
        // the same text as the row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("MileStone", arrayList.get(i).getMilestone());
            }
        });


    }

    /**
     * Applies a status drawable and switches the text to white. The else branch in
     * onBindViewHolder undoes both for any other status.
     */
    public void setStatusColor(YourRecyclerViewHolder holder, int background) {
        holder.status.setBackgroundResource(background);
        holder.status.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * A message alert whose single OK button only closes it.
     */
    private void showDialog(String title, String message) {
        AlertDialog.Builder nvDialog = new AlertDialog.Builder(context);
        nvDialog.setTitle(title);
        nvDialog.setMessage(message);
        nvDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        nvDialog.show();
    }

    @Override
    public int getItemCount() {
        // One row for each task in the held list.
        return arrayList.size();
    }

    /**
     * Looks up seven views by id. block, unblock, edit, delete, frame, name and imageView are
     * never assigned here and stay null.
     */
    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder {

        Button block, unblock;
        LinearLayout edit, delete;
        FrameLayout frame;
        TextView tvStartDate, tvEndDate, number;
        TextView milestone;
        TextView status;
        TextView pp;
        LinearLayout layout;
        TextView name;
        ImageView imageView;


        public YourRecyclerViewHolder(View view) {
            super(view);


            layout = (LinearLayout) view.findViewById(R.id.itm_task_layout);

            number = (TextView) view.findViewById(R.id.itm_task_tvSrNo);

            tvStartDate = (TextView) view.findViewById(R.id.itm_task_tvStartDate);
            tvEndDate = (TextView) view.findViewById(R.id.itm_task_tvEndDate);
            milestone = (TextView) view.findViewById(R.id.milestone);
            status = (TextView) view.findViewById(R.id.status);
            pp = (TextView) view.findViewById(R.id.pp);
        }


    }
}
