/*
 * Shows installment rows in a RecyclerView, each with a date and an installment name. Tapping a
 * row opens Payment_exapnd for that row. onCreateViewHolder inflates payment_receipt rows, and
 * onBindViewHolder fills them from the shared listdata, which setList can replace. The
 * constructor's context is the one used to start the activity.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.Payment_exapnd;

import java.util.List;

/**
 * The adapter has the same simple name as its model class, so the model type is written fully
 * qualified throughout.
 */
public class InstallmentList extends RecyclerView.Adapter<InstallmentList.ViewHolder> {
    private List<com.velsarel.eschoolsolution.model.InstallmentList> listdata;
    private Context context;

    public InstallmentList(List<com.velsarel.eschoolsolution.model.InstallmentList> listdata, Context context) {
        this.listdata = listdata;
        this.context = context;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound;
     * the list must not be null because getItemCount reads its size.
     */
    public void setList(List<com.velsarel.eschoolsolution.model.InstallmentList> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public InstallmentList.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.payment_receipt, parent, false);
       return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final InstallmentList.ViewHolder holder, final int position) {
        // myListData is final so the click listener below captures this row's item rather than
        // looking up a position later.
        final com.velsarel.eschoolsolution.model.InstallmentList myListData = listdata.get(position);
        holder.date.setText(myListData.getDate());
        holder.installment.setText(myListData.getInstallmentname());
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Payment_exapnd.class);
                // The detail screen receives the row's getInid value under the key instaId.
                intent.putExtra("instaId", myListData.getInid());
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, installment;
        public CardView relativeLayout;

        public ViewHolder(View itemView) {

            super(itemView);
            date = itemView.findViewById(R.id.date_text);
            installment = itemView.findViewById(R.id.installment);
            relativeLayout = itemView.findViewById(R.id.cardSelect);


        }
    }
}
