/*
 * Lists one answer-sheet row per question, each with a freshly built set of numbered radio
 * buttons, and reports picks and clears to an OnOptionSelectedListener. Each bind rebuilds the
 * RadioGroup's buttons from optionCount and pre-checks the button whose 1-based number matches the
 * model's option string, where "0" means unanswered. The view holder turns a group check into a
 * zero-based child index, and a tap on the clear label into a position-only callback.
 * updateAnswerList replaces both the list and optionCount before redrawing, because every bind
 * depends on both.
 */
package com.velsarel.eschoolsolution.online_exam.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.online_exam.model.AnswerSheetModel;

import java.util.ArrayList;

public class RvAnswerListAdapter extends RecyclerView.Adapter<RvAnswerListAdapter.RvOmrListViewHolder> {
    Context mContext;
    LayoutInflater mLayoutInflater;
    int colors;
    OnOptionSelectedListener listener;
    ArrayList<AnswerSheetModel> mAnswerSheetList;
    int optionCount;

    public RvAnswerListAdapter(Context context, int colors,ArrayList<AnswerSheetModel> answerList, OnOptionSelectedListener lis, int count) {
        this.mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
        this.colors=colors;
        this.listener=lis;
        this.mAnswerSheetList=answerList;
        this.optionCount=count;
    }

    @Override
    public RvOmrListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvOmrListViewHolder(mLayoutInflater.inflate(R.layout.row_item_omr_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RvOmrListViewHolder holder, int position) {
        holder.tvQno.setText("Q"+(position+1));

        // Buttons are rebuilt on every bind because a recycled row may have held a different
        // number of options, and removeAllViews drops that row's buttons; with optionCount 4 the
        // group ends with buttons labelled 1 to 4.
        RadioButton rbButtonList[]=new RadioButton[optionCount];
        holder.rbgOptions.removeAllViews();
        for(int i=0;i<optionCount;i++){
            rbButtonList[i]=new RadioButton(mContext);
            rbButtonList[i].setTextAppearance(mContext, android.R.style.TextAppearance_Small);
            // The button joins the group before setChecked so the RadioGroup keeps the choice
            // exclusive; checking it afterwards also fires the holder's onCheckedChanged, so
            // selectedOption is called during binding for a stored answer.
            holder.rbgOptions.addView(rbButtonList[i]);

            // Scaling shrinks only how the button is drawn, not the space the layout gives it.
            rbButtonList[i].setScaleX(0.5f);
            rbButtonList[i].setScaleY(0.5f);
            rbButtonList[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.size_11));
            rbButtonList[i].setText(String.valueOf(i+1));

            // Option "0" leaves every button unchecked; otherwise a stored "3" checks the button
            // at index 2, labelled 3.
            if(!mAnswerSheetList.get(position).getOption().equals("0")){
                if(mAnswerSheetList.get(position).getOption().equals(String.valueOf(i+1))){
                    rbButtonList[i].setChecked(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int count=0;
        if(mAnswerSheetList!=null){
            count= mAnswerSheetList.size();
        }
        return count;
    }

    /**
     * The list and optionCount are swapped together so the next binds build the right number of
     * buttons for the new sheet.
     */
    public void updateAnswerList(ArrayList<AnswerSheetModel> answerList, int count){
        this.mAnswerSheetList=answerList;
        this.optionCount=count;
        notifyDataSetChanged();
    }

    public class RvOmrListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
        TextView tvQno,tvClear;
        RadioGroup rbgOptions;

        public RvOmrListViewHolder(View itemView) {
            super(itemView);
            tvQno=(TextView)itemView.findViewById(R.id.tvQno);
            tvClear=(TextView)itemView.findViewById(R.id.tvClear);
            tvClear.setOnClickListener(this);

            rbgOptions=(RadioGroup)itemView.findViewById(R.id.rbgOptions);
            rbgOptions.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            // clearCheck makes the group report id -1, which matches no child in onCheckedChanged,
            // so only clearedOption reaches the listener.
            rbgOptions.clearCheck();
            if(listener!=null){
                listener.clearedOption(getAdapterPosition());
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The checked id is mapped back to its child index, and that index is passed as is, so
            // tapping the button labelled 3 reports option 2.
            for(int j=0;j<radioGroup.getChildCount();j++){
                View btn=radioGroup.getChildAt(j);
                if(btn.getId()==i){
                    if(listener!=null){
                        listener.selectedOption(getAdapterPosition(),j);
                    }
                    break;
                }
            }
        }
    }

    /**
     * pos is the adapter position of the question row; option is the zero-based index of the
     * checked button.
     */
    public interface OnOptionSelectedListener{
        void selectedOption(int pos, int option);
        void clearedOption(int pos);
    }
}
