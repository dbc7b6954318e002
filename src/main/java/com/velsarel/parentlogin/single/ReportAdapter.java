/*
 * Pairs each caption with a comma-separated data string of the same index and formats that string
 * into a multi-line grade block under an "EXAM   GRADE" header.
 */
package com.velsarel.parentlogin.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public  class ReportAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<String> caption;
    private ArrayList<String> data;

    public ReportAdapter(Context c,ArrayList<String> data,ArrayList<String> caption){
        this.caption=caption;
        this.data=data;
        context=c;
    }

    @Override
    public int getCount() {
        // The row count comes from caption, so data needs at least as many entries or data.get
        // will throw.
        return caption.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View Child, ViewGroup parent) {

        final Holder mholder;
        // fina starts as the header line on every call, and st holds the field currently being
        // formatted.
        String fina="EXAM   GRADE\n",st;
        if (Child == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);

            Child = infalInflater.inflate(R.layout.showstudent, null);
            mholder = new Holder();
            mholder.txt_name = (TextView) Child.findViewById(R.id.lblcaption);
            mholder.txt_id = (TextView) Child.findViewById(R.id.lbldata);

            Child.setTag(mholder);

        } else {
            mholder = (Holder) Child.getTag();
        }
        mholder.txt_name.setText(caption.get(position));
        List<String> detailarray = Arrays.asList(data.get(position).split(","));
        // At most the first seven comma-separated fields are examined.
        for(int i=0;i<7 && i<detailarray.size();i++){
            st=detailarray.get(i);
            // Spaces are removed before the checks, so "ENG : A+" becomes "ENG:A+".
            st = st.replace(" ","");
            // The misspelled total marker is checked before the length rule, so it is kept at any
            // length; "TOATAL:B" becomes "TOTAL GRADE  B" on its own line.
            if(st.contains("TOATAL")){
                st = st.replace("TOATAL","TOTAL GRADE").replace(":", "  ");
                fina = fina.concat("\n" + st + "\n");
            }else {
                // Other fields are shown only if they are 5 or 6 characters long after space
                // removal. "ENG:A+" becomes "  ENG     A+", while "SCIENCE:A" is skipped.
                if (st.length() == 6 || st.length() == 5) {
                    st = st.replace(":", "     ");
                    fina = fina.concat("  " + st + "\n");
                }
            }
        }
        mholder.txt_id.setText(fina);
        return Child;
    }
    public class Holder
    {
        TextView txt_name;
        TextView txt_id;
    }

}
