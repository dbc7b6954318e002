/*
 * Shows the final answer sheet as rows of question number, marked answer, correct answer and the
 * model's option string, with alternating backgrounds. Even positions get a light background
 * chosen by the colors theme number and odd positions white, so rows 0, 2 and 4 are tinted.
 * updateAnswerList replaces the list and redraws all rows; the view holder only looks up each
 * row's views.
 */
package com.velsarel.eschoolsolution.online_exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.online_exam.model.AnswerSheetModel;

import java.util.ArrayList;

public class RvFinalAnswerAdapter extends RecyclerView.Adapter<RvFinalAnswerAdapter.RvFinalAnswerViewHolder> {
    Context mContext;
    LayoutInflater mLayoutInflater;
    int colors;
    ArrayList<AnswerSheetModel> mAnswerDetails;

    public RvFinalAnswerAdapter(Context context, int colors, ArrayList<AnswerSheetModel> finalAnsList) {
        this.mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
        this.colors=colors;
        this.mAnswerDetails=finalAnsList;
    }

    @Override
    public RvFinalAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvFinalAnswerViewHolder(mLayoutInflater.inflate(R.layout.row_item_final_ans_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RvFinalAnswerViewHolder holder, int position) {
        // Question labels are 1-based: position 0 shows Q1.
        holder.tvQno.setText("Q"+(position+1));
        holder.tvMarkedAns.setText(mAnswerDetails.get(position).getMarkedAnswer());
        holder.tvCorrectAns.setText(mAnswerDetails.get(position).getCorrectAnswer());
        // The status column shows the model's option string unchanged.
        holder.tvAnsStatus.setText(mAnswerDetails.get(position).getOption());

        // colors picks one of eleven theme backgrounds, so colors 3 gives theme3_light_bkg on even
        // rows; for any other value the even row's background is not set here and a recycled view
        // keeps whatever it had.
        if(position%2==0){
            switch (colors){
                case 1:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme1_light_bkg));
                    break;
                }
                case 2:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme2_light_bkg));
                    break;
                }
                case 3:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme3_light_bkg));
                    break;
                }
                case 4:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme4_light_bkg));
                    break;
                }
                case 5:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme5_light_bkg));
                    break;
                }
                case 6:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme6_light_bkg));
                    break;
                }
                case 7:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme7_light_bkg));
                    break;
                }
                case 8:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme8_light_bkg));
                    break;
                }
                case 9:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme9_light_bkg));
                    break;
                }
                case 10:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme10_light_bkg));
                    break;
                }
                case 11:{
                    holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.theme11_light_bkg));
                    break;
                }
            }
        }else{
            // Odd rows are set to white explicitly, which also removes a tint left by a recycled
            // even row.
            holder.llAnsBase.setBackgroundColor(mContext.getResources().getColor(R.color.mdtp_white));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        int count=0;
        if(mAnswerDetails!=null){
            count= mAnswerDetails.size();
        }
        return count;
    }

    /**
     * The new list is used as is and every row is rebound, so colors and row order follow the new
     * list.
     */
    public void updateAnswerList(ArrayList<AnswerSheetModel> answerList){
        this.mAnswerDetails=answerList;
        notifyDataSetChanged();
    }

    /**
     * Static, since it needs no adapter state; it only caches the row's views for reuse by
     * onBindViewHolder.
     */
    public static class RvFinalAnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvQno,tvMarkedAns,tvAnsStatus,tvCorrectAns;
        LinearLayout llAnsBase;

        public RvFinalAnswerViewHolder(View itemView) {
            super(itemView);
            tvQno=(TextView)itemView.findViewById(R.id.tvQno);
            tvMarkedAns=(TextView)itemView.findViewById(R.id.tvMarkedAns);
            tvAnsStatus=(TextView)itemView.findViewById(R.id.tvAnsStatus);
            tvCorrectAns=(TextView)itemView.findViewById(R.id.tvCorrectAns);
            llAnsBase=(LinearLayout)itemView.findViewById(R.id.llAnsBase);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
