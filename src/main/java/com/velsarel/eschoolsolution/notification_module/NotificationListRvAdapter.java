/*
 * Binds NotificationListItem rows to RecyclerView items inflated from list_item_dairy, showing
 * each item's date, category and remark. updateAdapter swaps in a new list reference and triggers
 * a full rebind; NotificationListForStudentActivity passes it rows read from
 * NotificationWithFlagDb.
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

@SuppressWarnings("unused")
public class NotificationListRvAdapter extends RecyclerView.Adapter<NotificationListRvAdapter.ViewHolderRv> {

    Context context;
    List<NotificationListItem> notificationListItems;

    public NotificationListRvAdapter(Context context, List<NotificationListItem> notificationListItems) {
        this.context = context;
        this.notificationListItems = notificationListItems;
    }


    /**
     * Stores the new list without copying, so later changes the caller makes to it show up on the
     * next rebind.
     */
    public void updateAdapter(List<NotificationListItem> notificationListItems) {
        this.notificationListItems = notificationListItems;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolderRv onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemDairyList = LayoutInflater.from(context).inflate(R.layout.list_item_dairy, parent, false);

        return new ViewHolderRv(itemDairyList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderRv holder, int position) {

        // Each bind reads the item at this position for all three views, so a recycled row gets
        // every field overwritten with the new item's text.
        holder.date.setText(notificationListItems.get(position).getDate());
        holder.category.setText(notificationListItems.get(position).getCategory());
        holder.remarks.setText(notificationListItems.get(position).getRemark());

    }

    @Override
    public int getItemCount() {
        return notificationListItems.size();
    }


    /**
     * Caches the three TextViews found in the inflated row so binding does not look them up again.
     */
    public static class ViewHolderRv extends RecyclerView.ViewHolder {

        TextView remarks, category, date;

        public ViewHolderRv(@NonNull View itemView) {
            super(itemView);

            remarks = itemView.findViewById(R.id.remarks);
            category = itemView.findViewById(R.id.category);
            date = itemView.findViewById(R.id.date);
        }
    }
}
