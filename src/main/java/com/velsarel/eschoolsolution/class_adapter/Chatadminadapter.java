/*
 * Shows chat messages in a ListView. A message is drawn as a right-hand bubble with an icon when
 * its matching status entry is exactly "Admin", and as a left-hand bubble otherwise. Messages and
 * status are parallel lists read at the same position, and the view type ties each recycled row to
 * the bubble layout it was inflated from.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class Chatadminadapter extends BaseAdapter {

    private final ArrayList<String> Messages;
    private final ArrayList<String> status;
    private final Context context;

    public Chatadminadapter(Context context,ArrayList<String> massages,ArrayList<String> status) {
        this.Messages = massages;
        this.status = status;
        this.context=context;
    }

    @Override
    public int getCount() {
        // Rows are counted from Messages alone, so status needs at least as many entries.
        return Messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Admin and other messages use different bubble layouts, so recycled views must not be mixed
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is exact and case-sensitive: "Admin" maps to type 0, while "admin" or any
        // other text maps to type 1.
        return status.get(position).equals("Admin") ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Log.e("status",status.get(position));
            // The layout is chosen only at inflation; a recycled view always comes from the same
            // view type, so its bubble side already matches the row.
            if(status.get(position).equals("Admin")){
                convertView = mInflater.inflate(R.layout.rightchatbuble, null);
            }else {
                convertView = mInflater.inflate(R.layout.leftchatbuble, null);
            }

            holder = new Holder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.chatbuble);
            holder.img=(ImageView)convertView.findViewById(R.id.idse);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Icon visibility is set again on every bind because the Holder and its views are reused.
        if(status.get(position).equals("Admin")){
            holder.img.setVisibility(View.VISIBLE);
        }else{
            holder.img.setVisibility(View.GONE);
        }
        holder.txt_name.setText(" "+Messages.get(position));
        return convertView;
    }

    static class Holder {
        TextView txt_name;
        ImageView img;
    }
}
