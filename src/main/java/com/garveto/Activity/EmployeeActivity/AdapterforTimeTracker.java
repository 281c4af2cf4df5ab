/*
 * Shows time-tracker entries, one row per TimePojo with date, in-time, out-time, in-address,
 * out-address and total hours. Each row has two tap areas, and each opens an alert showing the
 * full in-address or out-address of the same entry, closed by an OK button. The adapter holds the
 * caller's list and reads it on every bind, tap and count, so the caller must notify the adapter
 * after changing the list.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.garveto.pojo.TimePojo;

import java.util.ArrayList;
import java.util.List;

public class AdapterforTimeTracker extends RecyclerView.Adapter<com.garveto.Activity.EmployeeActivity.AdapterforTimeTracker.YourRecyclerViewHolder> {



    private ArrayList<TimePojo> arrayList = new ArrayList<TimePojo>();
    private final Context context;
    private LayoutInflater inflater;
    AppCompatActivity activity;

    public List listForCategories;
    private String senderid,myid;
    private ProgressDialog progressDialog;
    String jobtittle,jobid,owner_id,owener_name,userid,id;
    private Thread t;
    private String sfgsg;
    private String normalurl1;
    private String ssss;
    private Handler updateBarHandler;
    private ProgressDialog pDialog;


    public AdapterforTimeTracker(Context context, ArrayList<TimePojo> arrayList) {
        this.context = context;
        // Stores the caller's list object directly; later changes to it are seen here without
        // copying.
        this.arrayList = arrayList;


        // Construction throws ClassCastException unless the context is an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }



    @Override
    public com.garveto.Activity.EmployeeActivity.AdapterforTimeTracker.YourRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because RecyclerView itself adds the row to the parent.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itmfortimetracker, viewGroup, false);

        return new com.garveto.Activity.EmployeeActivity.AdapterforTimeTracker.YourRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(com.garveto.Activity.EmployeeActivity.AdapterforTimeTracker.YourRecyclerViewHolder holder, final int i) {



        // Each field is shown exactly as the entry stores it; nothing is formatted or checked
        // here.
        holder.date.setText(arrayList.get(i).getDate());
        holder.intime.setText(arrayList.get(i).getIntime());
        holder.outime.setText(arrayList.get(i).getOutime());
        holder.inadd.setText(arrayList.get(i).getInadd());
        holder.outadd.setText(arrayList.get(i).getOutadd());
        // Total hours come already worked out from the entry and are not computed from in-time and
        // out-time.
        holder.total.setText(arrayList.get(i).getTotalhour());

        // inAddressArea is the R.id.lol area and opens the in-address. The address is read from position i
        // when the area is tapped.
        holder.inAddressArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new builder is made on each tap, so each tap shows a fresh dialog with the
                // entry's current in-address.
                AlertDialog.Builder alertDialog= new AlertDialog.Builder(context);
                alertDialog.setTitle("In-Address");
                // The message shows the full address text, which the row's inadd view may not have
                // room for.
                alertDialog.setMessage(arrayList.get(i).getInadd());
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // Cancelling only closes the dialog; no other action follows.
                        dialog.cancel();
                    }
                });

                // Showing Alert Message
                alertDialog.show();


            }
        });
        // outAddressArea is the R.id.lol1 area and shows the out-address the same way.
        holder.outAddressArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern as the in-address dialog, with its own builder, reading
                // getOutadd for position i.
                AlertDialog.Builder alertDialog1= new AlertDialog.Builder(context);
                alertDialog1.setTitle("Out-Address");
                alertDialog1.setMessage(arrayList.get(i).getOutadd());
                alertDialog1.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // OK only closes the dialog.
                        dialog.cancel();
                    }
                });

                // Showing Alert Message
                alertDialog1.show();

            }
        });




    }
    @Override
    public int getItemCount() {
        // Row count is the list size; an empty list shows an empty tracker.
        return arrayList.size();

    }
    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout delete,inAddressArea,outAddressArea;
        ImageView imageView;
        TextView number, t6,t7,t8,date,intime,inadd,outime,outadd,t9,total;
        Button unblock, block;
        FrameLayout frame;


        /**
         * Only inAddressArea, outAddressArea and the six value views are looked up. number, t6 to t9, imageView, the
         * buttons and frame stay null.
         */
        public YourRecyclerViewHolder(View itemView) {
            super(itemView);
            inAddressArea=itemView.findViewById(R.id.lol);
            outAddressArea=itemView.findViewById(R.id.lol1);
            date=itemView.findViewById(R.id.date);
            intime=itemView.findViewById(R.id.intime);
            inadd=itemView.findViewById(R.id.inadd);
            outime=itemView.findViewById(R.id.outime);
            outadd=itemView.findViewById(R.id.outadd);
            total=itemView.findViewById(R.id.total);

        }
    }

}
