/*
 * Shows fee rows in a ListView: each row has a caption and a text block built from a
 * comma-separated fee string with Fees, Paid and Balance parts. caption and data are parallel
 * lists that share positions, caption gives the count, and views are reused through a Holder
 * stored as the tag.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class feesAdapter extends BaseAdapter {
    private final ArrayList<String> caption;
    private final ArrayList<String> data;
    private final Context context;

    public feesAdapter(Context context, ArrayList<String> data, ArrayList<String> caption) {
        this.caption=caption;
        this.data=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return caption.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.showstudent, null);
            holder = new Holder();
            holder.txt_name = (TextView) view.findViewById(R.id.lblcaption);
            holder.txt_id = (TextView) view.findViewById(R.id.lbldata);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        holder.txt_name.setText(caption.get(position));

        // Only the first three comma parts are read, so each data string needs at least three or
        // get throws; any further parts are ignored. Spaces are removed before matching, e.g.
        // "Total Fees: 5000" becomes "TotalFees:5000" and then "TotalFees    : 5000".
        List<String> items = Arrays.asList(data.get(position).split(","));
        String dataitem="";
        for(int i=0;i<3;i++){
            String datapart=items.get(i).replace(" ","");

            if(datapart.contains("Fees")){
                datapart=datapart.replace(":","    : ");
                dataitem=dataitem.concat(datapart+"\n \n");
            }
            if(datapart.contains("Paid")){
                datapart=datapart.replace(":","    : ");
                dataitem=dataitem.concat(datapart+"\n \n");
            }
            // Balance gets a narrower separator, and the label text is set only when the Balance
            // part is reached, so it shows the lines gathered up to that point.
            if(datapart.contains("Balance")){
                datapart=datapart.replace(":"," : ");
                dataitem=dataitem.concat(datapart+"\n \n");
                holder.txt_id.setText(dataitem);
            }
        }
        return view;
    }
    static class Holder {
        TextView txt_name, txt_id;

    }
}
