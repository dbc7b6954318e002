/*
 * Shows assessment rows in a ListView: each row has a caption and a text block built by parsing a
 * comma-separated result string into score, max-score, percentage and grade lines. caption and
 * data are parallel lists indexed by the same position, and caption sets the row count. Views are
 * reused through the Holder stored as the view tag.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class assesmentadapter extends BaseAdapter {
    private final ArrayList<String> caption;
    private final ArrayList<String> data;
    private final Context context;

    public assesmentadapter(Context context, ArrayList<String> data, ArrayList<String> caption) {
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
        // Items and ids are not exposed: getItem returns null and every id is 0.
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
            holder.txt_name = view.findViewById(R.id.lblcaption);
            holder.txt_id = view.findViewById(R.id.lbldata);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        holder.txt_name.setText(caption.get(position));

        String datastr=data.get(position);
        Log.e("here",datastr);
        // data must hold an entry at every caption index. Only strings with exactly four comma
        // parts are parsed; any other count sets the data label to a single space. Spaces are
        // stripped from each part before it is matched.
        List<String> items = Arrays.asList(datastr.split(","));
        if(items.size()==4) {
            String dataitem="";
            for (int i = 0; i < 4; i++) {
                String datapart = items.get(i).replace(" ", "");
                // Score and MaxScore parts are told apart by length and label. For example, "Score:45"
                // is 8 characters and gives "SCORE      : 45".
                if ((datapart.length() == 8 && datapart.contains("Score") || datapart.length() == 9 && datapart.contains("Score") ||
                        datapart.length() == 10 && datapart.contains("Score")) && !datapart.contains("MaxScore")) {
                    datapart = datapart.replace("Score", "");
                    datapart = datapart.replace(":", "");
                    dataitem = dataitem.concat("SCORE      : " + datapart + "\n");
                }
                // Any part of 11 or 12 characters counts as a max score whatever its label, as
                // does a 10-character part containing MaxScore; e.g. "MaxScore:50" is 11
                // characters and gives "M_SCORE   : 50".
                if (datapart.length() == 10 && datapart.contains("MaxScore") || datapart.length() == 11 || datapart.length() == 12) {
                    datapart = datapart.replace("MaxScore", "");
                    datapart = datapart.replace(":", "");
                    dataitem = dataitem.concat("M_SCORE   : " + datapart + "\n");
                }
                // Any part containing a percent sign gives a percentage line, e.g. "90%" becomes
                // "PERCENTAGE : 90%".
                if (datapart.contains("%")) {
                    datapart = datapart.replace("%", "");
                    datapart = datapart.replace(":", "");
                    dataitem = dataitem.concat("PERCENTAGE : " + datapart + "%\n");
                }

                // The label text is set only here, so it shows the lines gathered from the parts
                // up to and including the Grade part.
                if (datapart.contains("Grade")) {
                    datapart = datapart.replace("Grade", "");
                    datapart = datapart.replace(":", "");
                    Log.e("check", datapart);
                    dataitem = dataitem.concat("GRADE       : " + datapart + "\n\n");
                    Log.e("here", dataitem);
                    holder.txt_id.setText(dataitem);

                }


            }
        }else{
            holder.txt_id.setText(" ");
        }

        return view;
    }
    static class Holder {
        TextView txt_name, txt_id;

    }
}
