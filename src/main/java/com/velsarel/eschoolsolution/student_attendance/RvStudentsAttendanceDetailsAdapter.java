/*
 * Fills a list of day-by-day attendance rows, each with a date, a morning mark and, on two-session
 * days, an afternoon mark. Rows are inflated from row_student_details_attendancec and bound by
 * position from the AttendanceDetailsModel list. The date colour comes from the theme number
 * passed in at construction, and each mark's colour comes from its trimmed value. updateData swaps
 * the list reference and redraws everything.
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

public class RvStudentsAttendanceDetailsAdapter extends RecyclerView.Adapter<RvStudentsAttendanceDetailsAdapter.RvStudentsAttSummaryListViewHolder> {
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<AttendanceDetailsModel> attendanceDetailsList;
    /**
     * Theme number fixed for the adapter's life: 1 to 11 select themepack1 to themepack11, and any
     * other value leaves the date text colour untouched.
     */
    int colors;

    public RvStudentsAttendanceDetailsAdapter(Context mContext, ArrayList<AttendanceDetailsModel> attendanceDetailsList,int colors) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.attendanceDetailsList = attendanceDetailsList;
        this.colors = colors;
    }

    @Override
    public RvStudentsAttSummaryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvStudentsAttSummaryListViewHolder(mLayoutInflater.inflate(R.layout.row_student_details_attendancec, parent, false));
    }

    @Override
    public void onBindViewHolder(RvStudentsAttSummaryListViewHolder holder, int position) {

        AttendanceDetailsModel item = attendanceDetailsList.get(position);

        holder.tvDate.setText(item.getmDate());
        // colors is the same for every row, so a value outside 1 to 11 leaves every date in the
        // layout's own colour rather than a colour from another theme.
        if (colors < 12) {
            switch (colors) {
                case 1:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack1));
                    break;
                case 2:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack2));
                    break;
                case 3:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack3));
                    break;
                case 4:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack4));
                    break;
                case 5:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack5));
                    break;
                case 6:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack6));
                    break;
                case 7:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack7));
                    break;
                case 8:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack8));
                    break;
                case 9:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack9));
                    break;
                case 10:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack10));
                    break;
                case 11:
                    holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.themepack11));
                    break;
                default:
                    break;
            }
        }
        // A trimmed H gives black and a trimmed P gives green; every other value, including an
        // empty one, gives red. For example, " P" is green.
        if (item.getmAm().trim().equals("H")){
            holder.tvAm.setTextColor(mContext.getResources().getColor(R.color.black_text));
        } else if (item.getmAm().trim().equals("P")){
            holder.tvAm.setTextColor(mContext.getResources().getColor(R.color.green_text));
        } else {
            holder.tvAm.setTextColor(mContext.getResources().getColor(R.color.red_text));
        }

        // The colour of tvPm is set only when isDual is true. On single-session days its text is
        // cleared below.
        if (item.isDual){
            if (item.getmPm().trim().equals("H")){
                holder.tvPm.setTextColor(mContext.getResources().getColor(R.color.black_text));
            } else if (item.getmPm().trim().equals("P")){
                holder.tvPm.setTextColor(mContext.getResources().getColor(R.color.green_text));
            } else {
                holder.tvPm.setTextColor(mContext.getResources().getColor(R.color.red_text));
            }
        }

        // The text test is not trimmed, while the colour test is. An empty mark shows "- ," in
        // red, a blank " " shows "  ," also in red, and P shows "P ," in green. The trailing comma
        // sits before the afternoon text.
        if(item.getmAm().equals(""))
            holder.tvAm.setText("- ,");
        else
            holder.tvAm.setText(item.getmAm()+" ,");

        // Clearing tvPm on single-session days matters because holders are recycled: without it, a
        // row could keep an afternoon mark bound for an earlier dual day.
        if (item.isDual){
            if(item.getmPm().equals(""))
                holder.tvPm.setText("-");
            else
                holder.tvPm.setText(item.getmPm());
        } else {
            holder.tvPm.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter may be built before data is loaded.
        if (attendanceDetailsList !=null)
            return attendanceDetailsList.size();
        else
            return 0;
    }

    /**
     * Caches the three text views so that each bind avoids repeated findViewById lookups.
     */
    public static class RvStudentsAttSummaryListViewHolder extends RecyclerView.ViewHolder{
        TextView tvDate,tvAm,tvPm;
        public RvStudentsAttSummaryListViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
            tvAm = (TextView)itemView.findViewById(R.id.tvAm);
            tvPm = (TextView)itemView.findViewById(R.id.tvPm);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list appear only
     * after another notify call.
     */
    public void updateData(ArrayList<AttendanceDetailsModel> data) {
        this.attendanceDetailsList = data;
        notifyDataSetChanged();
    }

}
