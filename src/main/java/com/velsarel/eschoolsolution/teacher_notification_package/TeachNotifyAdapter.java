/*
 * Shows TeachNotifyModelClass entries as rows, each with a name and a checkbox, and keeps each
 * entry's checked flag in step with what the user taps. The adapter holds the caller's list by
 * reference, so the flags it writes are visible to whoever owns that list. A tap on the checkbox,
 * the name or the row updates the flag for that row first. It then reports the entry and its
 * position to the SelectedListListner, if one was given. updateAll swaps in a new list and redraws
 * every row.
 */
package com.velsarel.eschoolsolution.teacher_notification_package;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class TeachNotifyAdapter extends RecyclerView.Adapter<TeachNotifyAdapter.NotificationTeacherViewHolder>{

    /**
     * Not final because updateAll replaces it. It may be null, and then getItemCount reports no
     * rows.
     */
    private ArrayList<TeachNotifyModelClass> teachNotifyModelClasses;
    private final Context mycontext;
    private final SelectedListListner listListnerSelected;

    TeachNotifyAdapter(ArrayList<TeachNotifyModelClass> teachNotifyModelClasses, Context context, SelectedListListner listenerSelected){
        this.mycontext = context;
        this.teachNotifyModelClasses = teachNotifyModelClasses;
        this.listListnerSelected = listenerSelected;
    }

    @NonNull
    @Override
    public NotificationTeacherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mycontext).inflate(R.layout.
                example_teacher_notification_view,viewGroup, false);

        return new NotificationTeacherViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull NotificationTeacherViewHolder holder, int position) {

        // The checkbox state is read from the model on every bind, so a recycled row never shows
        // the previous row's tick.
        TeachNotifyModelClass tnmc = teachNotifyModelClasses.get(position);
        holder.tv_notiTeacher.setText(tnmc.getNameNotiTeacher());
        holder.cb_notiTeacher.setChecked(tnmc.isModecheckbox());

    }

    @Override
    public int getItemCount() {
        if (teachNotifyModelClasses != null){
            return teachNotifyModelClasses.size();
        }else {
            return 0;
        }
    }

    /**
     * All three views of a row share the one onClick, which tells them apart by view id.
     */
    public class NotificationTeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        final CheckBox cb_notiTeacher;
        final TextView tv_notiTeacher;
        final LinearLayout ll_notiTeacher;

        NotificationTeacherViewHolder(@NonNull View itemView) {
            super(itemView);

            cb_notiTeacher=itemView.findViewById(R.id.cb_notiTeacher);
            Log.e("checkbox: ", String.valueOf(R.id.cb_notiTeacher));
            tv_notiTeacher=itemView.findViewById(R.id.tv_notiTeacher);
            Log.e("TextView: ", String.valueOf(R.id.tv_notiTeacher));
            ll_notiTeacher=itemView.findViewById(R.id.ll_notiTeacher);
            Log.e("listView: ", String.valueOf(R.id.ll_notiTeacher));

            ll_notiTeacher.setOnClickListener(this);
            tv_notiTeacher.setOnClickListener(this);
            cb_notiTeacher.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            Log.e("onClick: items ", String.valueOf(view.getId()));
            // A row that is being removed or is not yet laid out has no adapter position, and
            // returning here keeps get() from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // A CheckBox has already flipped its own state before this listener runs, so this
            // branch only copies the new state into the model and does not toggle it again.
            if(view.getId() == R.id.cb_notiTeacher){

                if(cb_notiTeacher.isChecked()){
                    cb_notiTeacher.setChecked(true);
                    teachNotifyModelClasses.get(getAdapterPosition()).setModecheckbox(true);
                }
                else {
                    cb_notiTeacher.setChecked(false);
                    teachNotifyModelClasses.get(getAdapterPosition()).setModecheckbox(false);
                }

            } else
            if(view.getId() == R.id.ll_notiTeacher || view.getId() == R.id.tv_notiTeacher){

                // clicking the row or name toggles the checkbox
                if(cb_notiTeacher.isChecked()){
                    cb_notiTeacher.setChecked(false);
                    teachNotifyModelClasses.get(getAdapterPosition()).setModecheckbox(false);
                }
                else {
                    cb_notiTeacher.setChecked(true);
                    teachNotifyModelClasses.get(getAdapterPosition()).setModecheckbox(true);
                }

            }

            // Runs after the model is updated, so the listener sees the new flag; for example, it
            // gets true after an unchecked row is ticked.
            if(listListnerSelected != null){
                listListnerSelected.SelectedList(teachNotifyModelClasses.get(getAdapterPosition()),
                        getAdapterPosition());
            }

        }

    }

    /**
     * Replaces the list reference rather than copying into the old list; notifyDataSetChanged
     * makes every visible row rebind from the new one.
     */
    void updateAll(ArrayList<TeachNotifyModelClass> teachNotifyModelClasses) {

        this.teachNotifyModelClasses = teachNotifyModelClasses;
        notifyDataSetChanged();

    }

    /**
     * Called from onClick with the tapped entry and its adapter position.
     */
    interface SelectedListListner{
        void SelectedList(TeachNotifyModelClass teachNotifyModelClass, int position);
    }
}
