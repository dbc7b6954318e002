/*
 * Binds NotificationListItemTeacher rows to RecyclerView items inflated from
 * notification_list_item_teacher, showing send time, received time, student name with division,
 * and message. The list is held by reference and replaced wholesale by updateAdapter, which
 * redraws every row.
 */
package com.velsarel.eschoolsolution.notification_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.List;

public class NotificationListItemTeacherAdapter extends RecyclerView.Adapter<NotificationListItemTeacherAdapter.RecyclerViewHolder> {

    Context context;
    List<NotificationListItemTeacher> listItemTeachers;

    public NotificationListItemTeacherAdapter(Context context, List<NotificationListItemTeacher> listItemTeachers) {
        this.context = context;
        this.listItemTeachers = listItemTeachers;
    }

    /**
     * Keeps the given reference without copying; notifyDataSetChanged rebinds all rows because no
     * finer change information is passed in.
     */
    public void updateAdapter(List<NotificationListItemTeacher> listItemTeachers) {
        this.listItemTeachers = listItemTeachers;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.notification_list_item_teacher, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // Concatenating with "" turns a null send time into the text "null" rather than passing
        // null to setText.
        holder.sendDateNotification.setText("" + listItemTeachers.get(position).getSendtime());
        // The received time is passed as is, so a null value shows as empty text.
        holder.tvReceivedDate.setText(listItemTeachers.get(position).getReceivedtime());

        // Name and division are joined by one space, e.g. name "Name" and division "B" show as
        // "Name B".
        holder.tvStudentName.setText(listItemTeachers.get(position).getStudentname() + " " + listItemTeachers.get(position).getDivision());
        holder.tvMessageSend.setText("" + listItemTeachers.get(position).getMessage());

    }

    @Override
    public int getItemCount() {
        return listItemTeachers.size();
    }

    /**
     * Looks up the four TextViews once per inflated row so binding does not repeat findViewById.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView sendDateNotification, tvReceivedDate, tvStudentName, tvMessageSend;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            sendDateNotification = itemView.findViewById(R.id.sendDateNotification);
            tvReceivedDate = itemView.findViewById(R.id.tvReceivedDate);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvMessageSend = itemView.findViewById(R.id.tvMessageSend);

        }
    }
}
