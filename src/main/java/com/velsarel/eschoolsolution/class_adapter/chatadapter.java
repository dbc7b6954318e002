/*
 * Shows a chat thread in a ListView, one bubble per message, with the parallel status list
 * deciding each bubble's side. Messages whose status is "Admin" use the left bubble layout with
 * the image hidden; every other status uses the right bubble with the image shown. Reporting two
 * view types stops ListView from handing a left-bubble view to a right-bubble row.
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

public class chatadapter extends BaseAdapter {
    private final ArrayList<String> Messages;
    private final ArrayList<String> status;
    private final Context context;

    public chatadapter(Context context, ArrayList<String> chatdata, ArrayList<String> status) {
       this.Messages=chatdata;
        this.status=status;
        this.context=context;
    }

    @Override
    public int getCount() {
        return Messages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 0 for Admin and 1 otherwise; both values stay below the count of 2 returned
        // above.
        return status.get(position).equals("Admin") ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        Holder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.e("status",status.get(position));
            // The layout is chosen only when a view is inflated; a recycled view already matches
            // its row, because ListView recycles views by the type from getItemViewType.
            if(status.get(position).equals("Admin")) {
                view = inflater.inflate(R.layout.leftchatbuble, null);
            }else{
                view = inflater.inflate(R.layout.rightchatbuble, null);
            }
            holder = new Holder();
            holder.txt_name = view.findViewById(R.id.chatbuble);
            holder.img = view.findViewById(R.id.idse);

            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        Log.e("status",String.valueOf(status));
        if(status.get(position).equals("Admin")){
            holder.img.setVisibility(View.GONE);

        }else{
            holder.img.setVisibility(View.VISIBLE);
        }
        // Each message is shown with one leading space.
        holder.txt_name.setText(" "+Messages.get(position));
        return view;
    }



    static class Holder {
        TextView txt_name;
        ImageView img;
    }
}
