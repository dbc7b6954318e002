/*
 * Binds a list of DairyData entries to RecyclerView rows, each showing the entry's date, category
 * and remarks as text.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.DairyData;

import java.util.ArrayList;
import java.util.List;

public class DairyAdapter extends RecyclerView.Adapter<DairyAdapter.Viewholder> {

    /**
     * The caller's list is kept by reference, so changes made through it appear once the adapter
     * is notified.
     */
    private final List<DairyData> dairydata;

    public DairyAdapter(ArrayList<DairyData> dataSet, Context context) {
        this.dairydata=dataSet;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with the parent but without attaching gives the row the RecyclerView's layout
        // params while leaving RecyclerView to add the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dairy, parent, false);
        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {

        // Each bind overwrites all three fields, so a recycled row never keeps text from its
        // previous entry.
        DairyData list = dairydata.get(position);
        holder.date.setText(list.getDate());
        holder.category.setText(list.getCategory());
        holder.remarks.setText(list.getRemarks());
    }

    @Override
    public int getItemCount() {
        return dairydata.size();
    }

    static class Viewholder extends RecyclerView.ViewHolder {

        final TextView date;
        final TextView category;
        final TextView remarks;

        /**
         * The three TextViews are found once when the holder is created and reused on every bind.
         */
        Viewholder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            category = itemView.findViewById(R.id.category);
            remarks = itemView.findViewById(R.id.remarks);
        }
    }
}
