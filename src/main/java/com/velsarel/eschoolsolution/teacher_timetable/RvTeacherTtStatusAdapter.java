/*
 * Lists teachers with their timetable status. A teacher whose status flag is true gets a tappable
 * view-timetable label, and one whose flag is false gets a plain dash. Tapping the label hands
 * that teacher's model to the OnViewTimetableListener. updateList swaps in a new list and redraws
 * every row.
 */
package com.velsarel.eschoolsolution.teacher_timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class RvTeacherTtStatusAdapter extends RecyclerView.Adapter<RvTeacherTtStatusAdapter.RvTeacherTtStatusViewHolder> {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<TeacherStatusModel> teacherStatusList;
    int colors;
    OnViewTimetableListener mOnViewTimetableListener;

    /**
     * Called with the model of the row whose timetable label was tapped.
     */
    interface OnViewTimetableListener{
        void onTeacherViewSelected(TeacherStatusModel teacherStatusModel);
    }

    public RvTeacherTtStatusAdapter(Context context, ArrayList<TeacherStatusModel> teacherStatusList,
                                    int colors, OnViewTimetableListener onViewTimetableListener){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.teacherStatusList = teacherStatusList;
        this.colors = colors;
        mOnViewTimetableListener = onViewTimetableListener;
    }

    @NonNull
    @Override
    public RvTeacherTtStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new RvTeacherTtStatusViewHolder(mLayoutInflater.inflate(
                R.layout.row_teacher_tt_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RvTeacherTtStatusViewHolder holder, int position) {

        holder.tvTeacherName.setText(teacherStatusList.get(position).getmTeacherName());

        // Both views' visibility is set in each branch, so a recycled row that changes status
        // never shows both the label and the dash.
        if (teacherStatusList.get(position).getmTeacherStatus()){
            holder.tvViewTimetable.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.GONE);

            // For colors below 12, theme 2 gets its own label background and every other value
            // uses the theme-five one. For 12 and above, the label keeps the background it already
            // had.
            if (colors < 12){
                if (colors == 2){
                    holder.tvViewTimetable.setBackground(mContext.getResources().
                            getDrawable(R.drawable.bkg_rect_curve_theme_two));
                }else {
                    holder.tvViewTimetable.setBackground(mContext.getResources().
                            getDrawable(R.drawable.bkg_rect_curve_theme_five));
                }
            }
        }else {

            holder.tvViewTimetable.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            // The status text is only ever a dash in this adapter; rows with a true flag hide it
            // rather than clearing it.
            holder.tvStatus.setText("-");
        }
    }

    @Override
    public int getItemCount() {

        if (teacherStatusList != null){
            return teacherStatusList.size();
        }else {
            return 0;
        }
    }

    /**
     * Replaces the list reference, not its contents. notifyDataSetChanged then rebinds every
     * visible row, so a teacher whose flag has become true now shows the label.
     */
    public void updateList(ArrayList<TeacherStatusModel> teacherStatusModels){

        this.teacherStatusList = teacherStatusModels;
        notifyDataSetChanged();
    }

    public class RvTeacherTtStatusViewHolder extends RecyclerView.ViewHolder
                                     implements View.OnClickListener{

        TextView tvTeacherName, tvStatus, tvViewTimetable;
        LinearLayout llTeacherTtItem;

        public RvTeacherTtStatusViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTeacherName = itemView.findViewById(R.id.tvTeacherName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            llTeacherTtItem = itemView.findViewById(R.id.llTeacherTtItem);
            tvViewTimetable = itemView.findViewById(R.id.tvViewTimetable);

            // Only the label listens for taps, and it is visible only for rows with a true status,
            // so a row showing the dash never fires the callback.
            tvViewTimetable.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The position check skips taps on a row that is leaving the list, where get() would
            // be called with -1.
            if (mOnViewTimetableListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                mOnViewTimetableListener.onTeacherViewSelected(
                        teacherStatusList.get(getAdapterPosition()));
            }
        }
    }
}
