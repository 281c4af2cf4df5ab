/*
 * Shows a project's tasks as numbered rows with milestone, target date, actual date, status and a
 * pp value, coloring the status by its text. Tapping a row whose status is not Completed copies
 * that task's fields into SessionManager. The project status mode then picks editTask or
 * updateStatus, and both start EditTask. A mode other than Pending, Approval, Approved or Declined
 * leaves the session values stored and opens nothing.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.garveto.storage.SessionManager;

import java.util.ArrayList;

public class AdapterforProgressTask extends RecyclerView.Adapter<AdapterforProgressTask
        .YourRecyclerViewHolder>
{

    private final Context context;
    AppCompatActivity activity;
    String id;
    private ProgressDialog progressDialog;

    private ArrayList<TaskPojo> arrayList = new ArrayList<TaskPojo>();
    public static final String TASK_PENDING="Pending";
    public static final String TASK_COMPLETE="Completed";

    public AdapterforProgressTask(Context context, ArrayList<TaskPojo> arrayList)
    {
        this.context = context;
        // Keeps the caller's list by reference, so binds and taps always see its current contents.
        this.arrayList = arrayList;
        // Throws ClassCastException if the context is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public YourRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.itmforprogresstask,
                viewGroup, false);
        return new
                AdapterforProgressTask.YourRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final YourRecyclerViewHolder holder, final int i)
    {
        // Numbering starts at one from the position: the row at position 0 shows "1" and position
        // 4 shows "5".
        holder.number.setText(Integer.toString(i + 1));
        holder.milestone.setText(arrayList.get(i).getMilestone());
        holder.tvTargetDate.setText(arrayList.get(i).getTargetDate());
        holder.tvActualDate.setText(arrayList.get(i).getActualDate());
        holder.status.setText(arrayList.get(i).getStatus());
        holder.pp.setText(arrayList.get(i).getPp());

        //check accordings to string change color of status TXT
        String status = holder.status.getText().toString();
        // Matching ignores case. Any other status gets the layout's plain look back, so a recycled
        // row does not keep the color of the task it showed before.
        if(status.equalsIgnoreCase("Completed"))
        {
            // Completed gives green, In Progress yellow and Started blue, each with white text.
            // For example, "completed" in lower case still turns green.
            setStatusColor(holder, R.drawable.bg_green);
        }
        else if(status.equalsIgnoreCase("In Progress"))
        {
            setStatusColor(holder, R.drawable.bg_yellow);
        }
        else if(status.equalsIgnoreCase("Started"))
        {
            setStatusColor(holder, R.drawable.bg_blue);
        }
        else
        {
            // Resource id 0 removes any background, and the text goes back to dark grey.
            holder.status.setBackgroundResource(0);
            holder.status.setTextColor(Color.parseColor("#212121"));
        }

        holder.taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This checks the task's own status, the value bound to the status view above. A
                // row shown as Completed, in any case, does nothing when tapped.
                if(arrayList.get(i).getStatus().equalsIgnoreCase("Completed")) {
                    // completed tasks cannot be opened
                }else{
                    // Every session value is written before any screen starts, whichever branch
                    // runs below.
                    SessionManager sav = new SessionManager(context);
                    sav.setTaskId(arrayList.get(i).getId());
                    sav.setMileStone(arrayList.get(i).getMilestone());
                    sav.setTargetStartDate(arrayList.get(i).getTargetStartDate());
                    sav.setTargetEndDate(arrayList.get(i).getTargetEndDate());
                    sav.setTaskStatus(arrayList.get(i).getStatus());
                    sav.setProjectStatus(arrayList.get(i).getStatusmode());

                    String projectStatus = arrayList.get(i).getStatusmode();
                    // The branch depends on the project status mode, not the task status. Matching
                    // ignores case, so "approved" and "Approved" take the same path.
                    if (projectStatus.equalsIgnoreCase("Pending"))
                    {
                        editTask();
                    }
                    else if(projectStatus.equalsIgnoreCase("Approval"))
                    {
                        updateStatus();
                    }
                    else if(projectStatus.equalsIgnoreCase("Approved"))
                    {
                        updateStatus();
                    }
                    else if(projectStatus.equalsIgnoreCase("Declined"))
                    {
                        editTask();
                    }
                }
            }
        });

    }


    /**
     * The caller picks the background drawable. The text is set to white on every call.
     */
    public void setStatusColor(final YourRecyclerViewHolder holder, int bgID){
        holder.status.setBackgroundResource(bgID);
        holder.status.setTextColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    /**
     * Only the task layout, number, dates, milestone, status, pp and status layout are looked up.
     * edit, delete, imageView, the buttons, name and frame stay null.
     */
    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder{
        LinearLayout edit, delete,taskLayout;
        ImageView imageView;
        TextView number, milestone, tvTargetDate, tvActualDate,status,pp;
        LinearLayout statusLayout;
        Button unblock, block;
        TextView name;
        FrameLayout frame;

        public YourRecyclerViewHolder(View itemView) {
            super(itemView);
            taskLayout = (LinearLayout) itemView.findViewById(R.id.itm_task_layout);
            number = (TextView) itemView.findViewById(R.id.itm_task_tvSrNo);
            tvTargetDate = (TextView) itemView.findViewById(R.id.itm_task_tvStartDate);
            tvActualDate = (TextView) itemView.findViewById(R.id.itm_task_tvEndDate);
            milestone = (TextView) itemView.findViewById(R.id.milestone);
            status=itemView.findViewById(R.id.status);
            pp=itemView.findViewById(R.id.pp);
            statusLayout = itemView.findViewById(R.id.status_layout);
        }
    }
    /**
     * Builds a dialog titled "Message" whose single OK button cancels it.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");
        builder.setMessage(message);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Starts the same EditTask screen as editTask. The task and project values are already in
     * SessionManager from the tap handler.
     */
    private void updateStatus()
    {
        context.startActivity(new Intent(context, EditTask.class));
    }
    private void editTask()
    {
            context.startActivity(new Intent(context, EditTask.class));
    }


}
