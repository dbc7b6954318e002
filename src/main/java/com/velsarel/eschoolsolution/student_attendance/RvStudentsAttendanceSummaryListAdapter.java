/*
 * Fills a two-column attendance summary list in which each row shows a date caption and its
 * attendance text from an AttendanceSummaryModel. Rows are inflated from row_student_attendancec
 * and bound by position from the held list. The caption colour follows the theme number given at
 * construction. updateData replaces the list and redraws all rows.
 */
package com.velsarel.eschoolsolution.student_attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class RvStudentsAttendanceSummaryListAdapter extends RecyclerView.Adapter<RvStudentsAttendanceSummaryListAdapter.RvStudentsAttSummaryListViewHolder> {
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<AttendanceSummaryModel> attendanceSummaryDataList;
    /**
     * Theme number: 1 to 11 map to themepack1 to themepack11, and any other value leaves the
     * caption in its layout colour.
     */
    int colors;
    public RvStudentsAttendanceSummaryListAdapter(Context mContext, ArrayList<AttendanceSummaryModel> attendanceSummaryDataList,int colors) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.attendanceSummaryDataList = attendanceSummaryDataList;
        this.colors = colors;
    }

    @Override
    public RvStudentsAttSummaryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvStudentsAttSummaryListViewHolder(mLayoutInflater.inflate(R.layout.row_student_attendancec, parent, false));
    }

    @Override
    public void onBindViewHolder(RvStudentsAttSummaryListViewHolder holder, int position) {
        if(attendanceSummaryDataList.size() > 0){
            AttendanceSummaryModel item=attendanceSummaryDataList.get(position);

            holder.date.setText(item.getdate());
            // This is the same mapping as in the details adapter: colors 3 gives themepack3 on the
            // caption, while 0, 12 or a negative number applies no colour. Because colors is fixed
            // per adapter, recycled rows never carry a different theme.
            if (colors < 12) {
                switch (colors) {
                    case 1:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack1));
                        break;
                    case 2:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack2));
                        break;
                    case 3:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack3));
                        break;
                    case 4:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack4));
                        break;
                    case 5:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack5));
                        break;
                    case 6:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack6));
                        break;
                    case 7:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack7));
                        break;
                    case 8:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack8));
                        break;
                    case 9:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack9));
                        break;
                    case 10:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack10));
                        break;
                    case 11:
                        holder.date.setTextColor(mContext.getResources().getColor(R.color.themepack11));
                        break;
                    default:
                        break;
                }
            }

            // Only the caption gets the theme colour; attn keeps whatever colour the layout gives
            // it.
            holder.attn.setText(item.getattn());
        }else {
            holder.date.setText(R.string.no_data);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind call occurs until a list is supplied.
        if (attendanceSummaryDataList !=null)
            return attendanceSummaryDataList.size();
        else
            return 0;
    }

    /**
     * Caches the caption view lblcaption as date and the value view lbldata as attn, for reuse
     * across binds.
     */
    public static class RvStudentsAttSummaryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date,attn;
        public RvStudentsAttSummaryListViewHolder(View itemView) {
            super(itemView);
            date = (TextView)itemView.findViewById(R.id.lblcaption);
            attn = (TextView)itemView.findViewById(R.id.lbldata);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Stores the given list reference, not a copy, and notifyDataSetChanged rebinds every visible
     * row; passing null empties the list through getItemCount.
     */
    public void updateData(ArrayList<AttendanceSummaryModel> data){
        this.attendanceSummaryDataList = data;
        notifyDataSetChanged();
    }

}
