/*
 * Feeds a RecyclerView one row per UsserProfile, binding only its name and email into the
 * itmforprofile layout; setFilter swaps the backing list, so a search can show a subset and later
 * restore the full list.
 */
package com.garveto.Activity.AdminActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveto.R;

import java.util.ArrayList;

/**
 * Rows of a profile's name and email.
 */
public class AdapterforProfile extends RecyclerView.Adapter<AdapterforProfile.YourRecyclerViewHolder> {
    /**
     * setFilter replaces this list wholesale, and every count and bind reads whichever list is
     * current.
     */
    private ArrayList<UsserProfile> arrayList;

    public AdapterforProfile(Context context, ArrayList<UsserProfile> arrayList) {
        this.arrayList = arrayList;
    }

    // Shows the given list in place of the current one; the caller's full list is left untouched.
    public void setFilter(ArrayList<UsserProfile> list) {
        arrayList = list;
        notifyDataSetChanged();
    }

    @Override
    public YourRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itmforprofile, viewGroup, false);
        return new YourRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YourRecyclerViewHolder holder, int i) {
        // Position i indexes the current list, so it must agree with the count that getItemCount
        // reports.
        holder.name.setText(arrayList.get(i).getName());
        holder.email.setText(arrayList.get(i).getEmail());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class YourRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView name, email;

        public YourRecyclerViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            email = (TextView) itemView.findViewById(R.id.email);
        }
    }
}
