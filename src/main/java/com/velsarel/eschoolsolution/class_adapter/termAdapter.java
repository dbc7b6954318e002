/*
 * Binds one row per caption to the showstudent layout, showing the caption and a table of exam and
 * grade lines parsed from the matching comma-separated data string. Only data that splits into
 * exactly three pieces is parsed; anything else shows empty text. A piece is kept when it names
 * FA1 to FA4, SA1 or SA2, and its colon is widened into a column gap under a fixed " EXAM   GRADE"
 * header.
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

public class termAdapter extends BaseAdapter{

    /**
     * Parallel to caption, which sets the count, so data must hold at least as many entries.
     */
    private final ArrayList<String> data;
    private final Context context;
    private final ArrayList<String> caption;

    public termAdapter(Context c, ArrayList<String> data, ArrayList<String> caption){
        super();
        this.caption = caption;
        this.data = data;
        this.context = c;

    }

    /**
     * Reused through the view tag, so recycled rows skip the lookups.
     */
    static class Holder {
        TextView txtName;
        TextView txtId;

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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Holder holder; //a holding class that stores the textviews
        if(view==null)
        {
            //fill the view
            view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.showstudent, null);
            holder = new Holder();


            holder.txtName = view.findViewById(R.id.lblcaption);
            holder.txtId = view.findViewById(R.id.lbldata);
            view.setTag(holder);
        }
        else //If the view already exists and does not need to be refilled,
            holder = (Holder) view.getTag();

        holder.txtName.setText(caption.get(i));
        String vert = data.get(i);

        Log.e("here", vert);
        List<String> items = Arrays.asList(vert.split(","));
        if(items.size()==3){
            String finals= " EXAM   GRADE \n";
            // Cleared first, so a recycled view does not keep the previous row's grades when no SA
            // line sets the text.
            holder.txtId.setText("");
            for(int j=0;j<3;j++){
                String str = items.get(j);
                // Spaces are stripped before matching, so " FA1 : B" becomes "FA1:B" and then "FA1
                // B".
                str = str.replace(" ","");
                // The checks are separate ifs on the same piece, so a piece naming more than one
                // tag is appended once per tag.
                if(str.contains("FA1")) {
                     str = str.replace(":", "       ");
                    finals = finals.concat(" " + str + "\n");
                }
                if(str.contains("FA2")) {
                     str = str.replace(":", "       ");
                    finals = finals.concat(" " + str + "\n");
                }
                if(str.contains("FA3")) {
                     str = str.replace(":", "       ");
                    finals = finals.concat(" " + str + "\n");
                }
                if(str.contains("FA4")) {
                     str = str.replace(":", "       ");
                    finals = finals.concat(" " + str + "\n");
                }
                // Example: "FA1:A, FA2:B, SA1:C" gives the header followed by FA1, FA2 and SA1
                // lines, and the SA1 step shows all three.
                if(str.contains("SA1")) {
                     str = str.replace(":", "       ");
                    finals = finals.concat(" " + str + "\n");
                    // txtId is only written when a piece contains SA1 or SA2. FA pieces after the
                    // last SA piece are built but not shown, and a row with no SA piece is left
                    // with empty text.
                    holder.txtId.setText(finals);
                }
                if(str.contains("SA2")) {
                     str = str.replace(":", "       ");
                    finals = finals.concat(" " + str + "\n");
                    holder.txtId.setText(finals);
                }

            }

       }  else{
            holder.txtId.setText("");
        }
        return view;

    }
}
