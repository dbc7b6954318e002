/*
 * Lists teachers with a serial number and name. Even rows get the light background of the chosen
 * theme, and odd rows are white. The colors value given at construction picks one of eleven theme
 * colours. Tapping a row passes its TeacherStatusModel to the OnSelectedTeacherListener, if one
 * was given. The list is held by reference, and nothing in this class replaces it after
 * construction.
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

public class RvTeacherListAdapter extends RecyclerView.Adapter<RvTeacherListAdapter.RvTeacherListViewHolder> {

    LayoutInflater mLayoutInflater;
    Context mContext;
    ArrayList<TeacherStatusModel> teacherList;
    OnSelectedTeacherListener listener;
    /**
     * Theme number fixed at construction; only the values 1 to 11 pick a theme colour in
     * onBindViewHolder.
     */
    int colors;

    public RvTeacherListAdapter(Context context, ArrayList<TeacherStatusModel> teacherList, OnSelectedTeacherListener listener, int colors){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.teacherList = teacherList;
        this.listener = listener;
        this.colors = colors;
    }

    @NonNull
    @Override
    public RvTeacherListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new RvTeacherListViewHolder(mLayoutInflater.inflate(R.layout.row_item_teachers_list,
                parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RvTeacherListViewHolder holder, int position) {

        // The name must be non-null because trim() is called on it, and any surrounding spaces are
        // dropped before display.
        holder.tvTeacherName.setText(teacherList.get(position).getmTeacherName().trim());
        // slno is a long set by the caller through setSlno; it shows 0 if it was never set.
        holder.tvSlno.setText(String.valueOf(teacherList.get(position).getSlno()));

        // even rows get the theme's light background, odd rows white
        if (position % 2 == 0){

            // Positions count from 0, so position 4 gets the theme colour and position 5 gets
            // white. For colors of 0, a negative value or 12 and above, no colour is set, and an
            // even row keeps whatever background its recycled view last had.
            if (colors < 12){
                // Each case maps theme number n to R.color.themeN_light_bkg. A new theme needs its
                // own case here, and the bound of 12 above must be raised too.
                switch (colors){
                    case 1: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme1_light_bkg));
                        break;
                    case 2: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme2_light_bkg));
                        break;
                    case 3: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme3_light_bkg));
                        break;
                    case 4: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme4_light_bkg));
                        break;
                    case 5: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme5_light_bkg));
                        break;
                    case 6: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme6_light_bkg));
                        break;
                    case 7: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme7_light_bkg));
                        break;
                    case 8: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme8_light_bkg));
                        break;
                    case 9: holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme9_light_bkg));
                        break;
                    case 10:holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme10_light_bkg));
                        break;
                    case 11:holder.llTeacherList.setBackgroundColor(mContext.getResources().
                            getColor(R.color.theme11_light_bkg));
                        break;
                }

            }
        }else {
            // Odd rows are always reset to white, which also clears a theme colour left on a
            // recycled view.
            holder.llTeacherList.setBackgroundColor(mContext.getResources().
                    getColor(R.color.mdtp_white));
        }
    }

    @Override
    public int getItemCount() {

        if (teacherList != null){

            return teacherList.size();
        }else {

            return 0;
        }
    }

    /**
     * Holds the three views of a row; only llTeacherList is given the click listener.
     */
    public class RvTeacherListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvSlno;
        TextView tvTeacherName;
        LinearLayout llTeacherList;

        public RvTeacherListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTeacherName = itemView.findViewById(R.id.tvTeacherName);
            tvSlno = itemView.findViewById(R.id.tvSlno);
            llTeacherList = itemView.findViewById(R.id.llTeacherList);

            llTeacherList.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (listener != null){

                // Looks up the entry by the holder's current adapter position, so the callback
                // gets the model for the row as the list stands now.
                listener.selectedTeacher(teacherList.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Receives the model of the tapped teacher.
     */
    public interface OnSelectedTeacherListener {
        void selectedTeacher(TeacherStatusModel teacherStatusModel);
    }
}
