/*
 * Lists one report per caption, turning each comma-separated exam string in data into a small
 * grade table shown beside its caption.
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

public class ReportAdapter extends BaseAdapter {

    private final ArrayList<String> caption;
    private final ArrayList<String> data;
    private final Context context;

    public ReportAdapter(Context context, ArrayList<String> data, ArrayList<String> caption) {

        this.context = context;
        this.caption = caption;
        this.data = data;
    }


    @Override
    public int getCount() {
        // The count comes from caption, so data needs at least as many entries or data.get throws.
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.showstudent, null);
            holder = new Holder();
            holder.txt_name = vi.findViewById(R.id.lblcaption);
            holder.txt_id = vi.findViewById(R.id.lbldata);
            vi.setTag(holder);
        } else {
            holder = (Holder) vi.getTag();
        }
        holder.txt_name.setText(caption.get(i));
        // This reads the field data; the local String data declared below shadows it only from
        // that point on.
        String examdetails = data.get(i);
            List<String> locationsList = Arrays.asList(examdetails.split(","));

        String data = "EXAM   GRADE\n";
        // At most the first seven comma pieces are examined, with spaces removed from each.
        for (int k = 0; k < 7 && k < locationsList.size(); k++) {
            String line = locationsList.get(k).replace(" ", "");
            // A piece containing TOATAL becomes a TOTAL GRADE line set off by blank lines; for
            // example TOATAL:B gives TOTAL GRADE, six spaces and B.
            if (line.contains("TOATAL")) {
                String d = line.replace("TOATAL", "TOTAL GRADE").replace(":", "      ");
                data = data.concat("\n" + d + "\n");
            } else {
                // Other pieces are kept only at five or six characters after space removal; TAM:A1
                // becomes two spaces, TAM, seven spaces and A1, while MATHS:A1 at eight characters
                // is dropped.
                if(line.length()==6 ||line.length()==5) {

                    String dd = line.replace(":", "       ");
                    data = data.concat("  " + dd + "\n");
                }
            }
        }
        holder.txt_id.setText(data);
        return vi;

    }

    static class Holder {
        TextView txt_id;
        TextView txt_name;
    }
}
