/*
 * Lists JoinEmployer records in a RecyclerView, one row each with name, a "P.P" value and status.
 * Tapping a row stores that record's employer id and name in SessionManager and then starts
 * EmployeeScreen from the adapter's context. The caller's list is read on every bind, tap and
 * count.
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
import com.garveto.pojo.JoinEmployer;
import com.garveto.storage.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterforEmployee extends RecyclerView.Adapter<AdapterforEmployee.YourRecyclerViewHolder> {



    private ArrayList<JoinEmployer> arrayList = new ArrayList<JoinEmployer>();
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


    /**
     * Keeps the caller's list object itself, so later changes to it appear once the caller
     * notifies the adapter.
     */
    public AdapterforEmployee(Context context, ArrayList<JoinEmployer> arrayList) {
        this.context = context;
        this.arrayList = arrayList;


        // Throws ClassCastException if the context passed in is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }



    @Override
    public YourRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itmforemployee, viewGroup, false);

        return new AdapterforEmployee.YourRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YourRecyclerViewHolder holder, final int i) {



        holder.name.setText(arrayList.get(i).getName());
        // The value gets a " P.P" suffix, so a value of 12 shows as "12 P.P".
        holder.pp.setText(arrayList.get(i).getPp()+" P.P");
        holder.status.setText(arrayList.get(i).getStatus());



        // The listener is set again on each bind, so a recycled row always opens the record it
        // currently shows.
        holder.llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both session values are written before startActivity, so they are already stored
                // when the new screen is created.
                SessionManager sav = new SessionManager(context);
                sav.setSelectId(arrayList.get(i).getEmployer_id());
                sav.setSelectName(arrayList.get(i).getName());

                context.startActivity(new Intent(context, EmployeeScreen.class));

            }
        });

    }
    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return arrayList.size();

    }
    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout edit, delete,llll;
        ImageView imageView;
        TextView number, month, year, detail,percentage,name,pp;
        Button unblock,status;

        FrameLayout frame;


        /**
         * Only llll, name, pp and status are looked up. The other view fields stay null, and
         * status is a Button that only shows text.
         */
        public YourRecyclerViewHolder(View itemView) {
            super(itemView);
            llll=itemView.findViewById(R.id.llll);
            name=itemView.findViewById(R.id.text);
            pp=itemView.findViewById(R.id.text1);
            status=itemView.findViewById(R.id.status);




        }
    }

}
