/*
 * Shows one row per exam with subject, exam name, date, time, a status label and a result label,
 * and forwards taps on those two labels to an OnExamSelectedListener. Binding styles each row from
 * its ExamListModel: the result label is underlined and shows the result string only when the
 * result is published, and the status label is green and underlined only when its text equals the
 * start string resource. Clicks re-check isExamStartEnabled and isResultPublished, so a label that
 * looks tappable does nothing unless its flag is set. updateExamList swaps in a new list and
 * redraws every row.
 */
package com.velsarel.eschoolsolution.online_exam.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.online_exam.model.ExamListModel;

import java.util.ArrayList;

public class RvExamListAdapter extends RecyclerView.Adapter<RvExamListAdapter.RvExamViewHolder> {
    Context mContext;
    LayoutInflater mLayoutInflater;
    int colors;
    ArrayList<ExamListModel> mExamListModelList;
    OnExamSelectedListener listener;

    public RvExamListAdapter(Context context, int colors, ArrayList<ExamListModel> subjList, OnExamSelectedListener lis) {
        this.mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
        this.colors=colors;
        this.mExamListModelList=subjList;
        this.listener=lis;
    }

    @Override
    public RvExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvExamViewHolder(mLayoutInflater.inflate(R.layout.row_item_exam_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RvExamViewHolder holder, int position) {
        holder.tvSubject.setText(mExamListModelList.get(position).getSubjectname());
        holder.tvExam.setText(mExamListModelList.get(position).getExamname());
        holder.tvDateTime.setText(mExamListModelList.get(position).getDate());
        holder.tvTime.setText(mExamListModelList.get(position).getTime());
        holder.tvStatus.setText(mExamListModelList.get(position).getStatus());

        //result
        if(!mExamListModelList.get(position).isResultPublished()){
            holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.themepack2));
            holder.tvResult.setText(mContext.getResources().getString(R.string.txt_not_published));
            holder.tvResult.setPaintFlags(holder.tvResult.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }else{
            holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.ash_dark_text));
            holder.tvResult.setText(mContext.getResources().getString(R.string.txt_result));
            holder.tvResult.setPaintFlags(holder.tvResult.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Status styling depends on the status text matching the localized start string, not on
        // isExamStartEnabled, which only decides whether a tap is forwarded.
        if(mExamListModelList.get(position).getStatus().equals(mContext.getResources().getString(R.string.txt_start))){
            holder.tvStatus.setPaintFlags(holder.tvStatus.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.green_text));
        }else{
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.ash_dark_text));
            holder.tvStatus.setPaintFlags(holder.tvStatus.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        if(mExamListModelList!=null){
            return  mExamListModelList.size();
        }else{
            return 0;
        }
    }

    public void updateExamList(ArrayList<ExamListModel> examList){
        this.mExamListModelList=examList;
        notifyDataSetChanged();
    }

    public class RvExamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvSubject,tvExam,tvDateTime,tvTime,tvStatus,tvResult;

        public RvExamViewHolder(View itemView) {
            super(itemView);
            tvSubject=(TextView)itemView.findViewById(R.id.tvSubject);
            tvExam=(TextView)itemView.findViewById(R.id.tvExam);
            tvDateTime=(TextView)itemView.findViewById(R.id.tvDateTime);
            tvTime=(TextView)itemView.findViewById(R.id.tvTime);
            tvStatus=(TextView)itemView.findViewById(R.id.tvStatus);
            tvResult=(TextView)itemView.findViewById(R.id.tvResult);

            // One listener serves both labels and dispatches on the tapped view's id.
            tvStatus.setOnClickListener(this);
            tvResult.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is reported while a row is being removed or before the layout catches
            // up; using it as a list index would throw.
            if(getAdapterPosition()==RecyclerView.NO_POSITION){
                return;
            }
            switch (view.getId()){
                case R.id.tvStatus:{
                    // The start callback fires only when the model allows starting, whatever the
                    // label's styling suggests.
                    if( mExamListModelList.get(getAdapterPosition()).isExamStartEnabled()){
                        if(listener!=null){
                            listener.startExam(getAdapterPosition());
                        }
                    }
                    break;
                }
                case R.id.tvResult:{
                    // A result tap is forwarded only for a published result, matching the
                    // underline set during binding.
                    if( mExamListModelList.get(getAdapterPosition()).isResultPublished()){
                        if(listener!=null){
                            listener.selectedResult(getAdapterPosition());
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Both callbacks receive the adapter position, which indexes the list most recently given to
     * the adapter.
     */
    public interface OnExamSelectedListener{
        void startExam(int pos);
        void selectedResult(int pos);
    }
}
