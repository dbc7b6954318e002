/*
 * Binds a list of fee records to rows of the fee layout, one row per record. Each row shows
 * caption, amount, paid and balance, plus the fee type unless the adapter was built in bus-fee
 * mode. Even positions get a light theme tint picked by the colors value, and odd positions are
 * white. Calling updateData swaps in a new list and redraws every row.
 */
package com.velsarel.eschoolsolution.student_fees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

/**
 * Adapter that holds the row data, the display mode and the theme number for the whole list.
 */
public class RvStudentsFeeListAdapter extends RecyclerView.Adapter<RvStudentsFeeListAdapter.RvStudentsListViewHolder> {
    Context mContext;

    /**
     * The inflater is created once here and reused for every row. The list may be null, and
     * getItemCount then reports zero rows.
     */
    public RvStudentsFeeListAdapter(Context context, ArrayList<FeeDataModel> feeDataList, boolean isBusFees, int colors) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.feeDataList = feeDataList;
        this.isBusFees = isBusFees;
        this.colors = colors;
    }

    LayoutInflater mLayoutInflater;
    ArrayList<FeeDataModel> feeDataList;
    boolean isBusFees;
    int colors;


    @Override
    public RvStudentsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.row_item_fees, parent, false);
        return new RvStudentsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RvStudentsListViewHolder holder, int position) {
        // Every amount field is passed straight to setText, so each arrives from the model already
        // formatted as text.
        FeeDataModel feeDataModel = feeDataList.get(position);
        holder.tvInstallment.setText(feeDataModel.getCaption());
        holder.tvAmount.setText(feeDataModel.getAmount());
        holder.tvBalance.setText(feeDataModel.getBalanceAmount());
        // In bus-fee mode the fee-type column is hidden rather than filled.
        if (isBusFees) {
            holder.tvFees.setVisibility(View.GONE);
        } else {
            holder.tvFees.setText(feeDataModel.getFeeType());
        }
        holder.tvPaid.setText(feeDataModel.getPaidAmount());

        // Rows are striped by position. With colors 3, positions 0 and 2 get theme3_light_bkg and
        // position 1 gets white.
        if (position % 2 == 0) {
            // Only the values 1 to 11 select a tint, and any other value leaves the even row's
            // background as it already was.
            if (colors < 12) {
                switch (colors) {
                    case 1:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme1_light_bkg));
                        break;
                    case 2:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme2_light_bkg));
                        break;
                    case 3:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme3_light_bkg));
                        break;
                    case 4:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme4_light_bkg));
                        break;
                    case 5:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme5_light_bkg));
                        break;
                    case 6:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme6_light_bkg));
                        break;
                    case 7:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme7_light_bkg));
                        break;
                    case 8:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme8_light_bkg));
                        break;
                    case 9:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme9_light_bkg));
                        break;
                    case 10:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme10_light_bkg));
                        break;
                    case 11:
                        holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.theme11_light_bkg));
                        break;
                }
            }
        } else {
            holder.ll_fee_base.setBackgroundColor(mContext.getResources().getColor(R.color.mdtp_white));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list shows empty instead of throwing.
        return feeDataList != null ? feeDataList.size() : 0;
    }

    /**
     * The new list reference replaces the old one. notifyDataSetChanged then rebinds every visible
     * row because no per-item change is reported.
     */
    public void updateData(ArrayList<FeeDataModel> feeDataList) {
        this.feeDataList = feeDataList;
        notifyDataSetChanged();

    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class RvStudentsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvInstallment, tvFees, tvAmount, tvPaid, tvBalance;
        LinearLayout ll_fee_base;

        public RvStudentsListViewHolder(View itemView) {
            super(itemView);
            tvInstallment = itemView.findViewById(R.id.tvInstallment);
            tvFees = itemView.findViewById(R.id.tvFees);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvPaid = itemView.findViewById(R.id.tvPaid);
            tvBalance = itemView.findViewById(R.id.tvBalance);
            ll_fee_base = itemView.findViewById(R.id.ll_fee_base);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
