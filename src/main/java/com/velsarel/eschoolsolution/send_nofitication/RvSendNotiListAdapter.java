/*
 * Shows a scrollable list of notification entries, one row per NotificationListModel, with a name,
 * a division and a new-message marker, and reports the tapped row's model to a caller-supplied
 * OnSelectListener. The adapter inflates contacts_list rows and binds them by position from the
 * list it holds. Each holder forwards clicks on its llNotiListBase container back through the
 * adapter's listener field. updateList swaps in a new list and redraws every row.
 */
package com.velsarel.eschoolsolution.send_nofitication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class RvSendNotiListAdapter extends RecyclerView.Adapter<RvSendNotiListAdapter.RvSendNotiListViewHolder> {
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<NotificationListModel> notificationItemList;
    OnSelectListener listener;
    public RvSendNotiListAdapter(Context mContext, ArrayList<NotificationListModel> notificationItemList,OnSelectListener listener) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.notificationItemList = notificationItemList;
        this.listener=listener;
    }

    @Override
    public RvSendNotiListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvSendNotiListViewHolder(mLayoutInflater.inflate(R.layout.contacts_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RvSendNotiListViewHolder holder, int position) {
        holder.namevalue.setText(notificationItemList.get(position).getmName());
        holder.divsn.setText(notificationItemList.get(position).getmDivision());

        // String.matches needs the whole value to be exactly YES, so "yes" or "YES " hides the
        // marker. Setting visibility in both branches clears a marker left on a recycled holder,
        // and INVISIBLE keeps the marker's space in the row.
        if (notificationItemList.get(position).getmNew().matches("YES"))
            holder.newmsg.setVisibility(View.VISIBLE);
        else
            holder.newmsg.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        if (notificationItemList != null)
            return notificationItemList.size();
        else
            return 0;
    }

    public class RvSendNotiListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView namevalue, divsn;
        ImageView newmsg;
        LinearLayout llNotiListBase;
        public RvSendNotiListViewHolder(View view) {
            super(view);
            namevalue = (TextView) view.findViewById(R.id.namevalue);
            divsn = (TextView) view.findViewById(R.id.divsn);
            newmsg = (ImageView) view.findViewById(R.id.newmsg);

            llNotiListBase = (LinearLayout) view.findViewById(R.id.llNotiListBase);
            llNotiListBase.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bind time, and NO_POSITION is skipped
            // because a row being removed or rebound after updateList has no valid index.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.selected(notificationItemList.get(position));
            }
        }
    }

    public void updateList(ArrayList<NotificationListModel> notificationItemList) {
        this.notificationItemList = notificationItemList;
        notifyDataSetChanged();
    }

    public interface OnSelectListener{
        void selected(NotificationListModel model);
    }
}
