/*
 * Lists ProjectPojo records by name in a RecyclerView. Tapping a row saves that project's id and
 * name in SessionManager, then starts ViewProjectInfoEmployee from the adapter's context. The
 * adapter reads the caller's list on every bind, tap and count.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.garveto.pojo.ProjectPojo;
import com.garveto.storage.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterforProgressEmployee extends RecyclerView.Adapter<AdapterforProgressEmployee.YourRecyclerViewHolder> {



    private ArrayList<ProjectPojo> arrayList = new ArrayList<ProjectPojo>();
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


    public AdapterforProgressEmployee(Context context, ArrayList<ProjectPojo> arrayList) {
        this.context = context;
        // Holds the caller's list by reference, not a copy, so the caller must notify the adapter
        // after changing it.
        this.arrayList = arrayList;


        // Construction fails with ClassCastException unless the context is an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }



    @Override
    public YourRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itmforprogress1, viewGroup, false);
        return new AdapterforProgressEmployee.YourRecyclerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(YourRecyclerViewHolder holder, final int i) {


        // Only the name is bound. The row layout itmforprogress1 shows nothing else from the
        // record.
        holder.name.setText(arrayList.get(i).getName());

        // Position i is captured at bind time and looked up in the list when the row is tapped.
        holder.llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager sav = new SessionManager(context);
                // Id and name are stored before the screen starts, so they are in place when it
                // opens.
                sav.setProjectId(arrayList.get(i).getId());
                sav.setProjectName(arrayList.get(i).getName());


                context.startActivity(new Intent(context,ViewProjectInfoEmployee.class));

            }
        });




    }
    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return arrayList.size();

    }
    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout edit, delete,llll;
        ImageView imageView;
        TextView number, month, year, detail,percentage,name,total;
        Button unblock, block;
        FrameLayout frame;


        /**
         * Only llll and name are looked up. total, number and the other view fields stay null.
         */
        public YourRecyclerViewHolder(View itemView) {
            super(itemView);
            llll=itemView.findViewById(R.id.llll);
            name=itemView.findViewById(R.id.text);




        }
    }

}
