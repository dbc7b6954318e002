/*
 * Binds one row per caption to the showstudent layout, showing the caption label and a grade block
 * parsed from the matching colon-separated data string. Captions "Part 1" to "Part 3" are
 * relabelled "Evaluation 1" to "Evaluation 3". Grades are built only for other captions; Part rows
 * and data with more than four pieces get empty grade text.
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

public class onetofiveadapter extends BaseAdapter{

    /**
     * Parallel to caption, which sets the count, so data needs at least as many entries.
     */
    private final ArrayList<String> data;
    private final Context context;
    private final ArrayList<String> caption;

    public onetofiveadapter(Context c, ArrayList<String> data, ArrayList<String> caption){
        super();
        this.caption = caption;
        this.data = data;
        this.context = c;

    }

    static class Holder {
        TextView txt_name;
        TextView txt_id;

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


            holder.txt_name = view.findViewById(R.id.lblcaption);
            holder.txt_id = view.findViewById(R.id.lbldata);
            view.setTag(holder);
        }
        else //If the view already exists and does not need to be refilled,
            holder = (Holder) view.getTag();
        // String.matches tests the whole caption as a regex, so "Part 1" matches only that exact
        // text and not "Part 10".
        if(caption.get(i).matches("Part 1")){
            holder.txt_name.setText("Evaluation 1");
        }else  if(caption.get(i).matches("Part 2")){
            holder.txt_name.setText("Evaluation 2");
        }
        else  if(caption.get(i).matches("Part 3")){
            holder.txt_name.setText("Evaluation 3");
        }else
        holder.txt_name.setText(caption.get(i));

        String vert = data.get(i);
        Log.e("here", vert);
        // Piece 0 is skipped; pieces 1 to 3 become the grade lines.
        List<String> items = Arrays.asList(vert.split(":"));
         Log.e("hee", String.valueOf(items.size()));
        try {
            // With fewer than four pieces, items.get throws once j passes the last index, and the
            // catch below keeps the lines already set. Example: "T:Grade A:Grade B" shows A and B,
            // then get(3) throws.
            if (items.size() <= 4) {
                String finals = "";
                holder.txt_id.setText("");
                for (int j = 1; j < 4; j++) {
                    if (caption.get(i).matches("Part 1")) {
                        holder.txt_id.setText("");
                    } else if (caption.get(i).matches("Part 2")) {
                        holder.txt_id.setText("");
                    } else if (caption.get(i).matches("Part 3")) {
                        holder.txt_id.setText("");
                    } else {


                        // Spaces are stripped before "Grade" is removed, so "Grade A" becomes
                        // "GradeA" and then "A". The colon replace has nothing to act on, since
                        // split already removed the colons.
                        String str = items.get(j);
                        str = str.replace(" ", "");
                        Log.e("st", str);
                        if (j == 1) {
                            str = str.replace("Grade", "");
                            str = str.replace(":", " ");
                            // Example: "T:Grade A:Grade B:Grade C" yields "   A \n \n  B \n \n   C
                            // \n \n", with two leading spaces on the middle line. The text is
                            // reset after each line, so the last call shows all three.
                            finals = finals.concat("   " + str + " \n \n");
                            Log.e("fina", finals);
                            holder.txt_id.setText(finals);
                        }
                        if (j == 2) {
                            str = str.replace("Grade", "");
                            str = str.replace(":", " ");
                            finals = finals.concat("  " + str + " \n \n");
                            Log.e("fina", finals);
                            holder.txt_id.setText(finals);
                        }
                        if (j == 3) {
                            str = str.replace("Grade", "");
                            str = str.replace(":", " ");
                            finals = finals.concat("   " + str + " \n \n");
                            holder.txt_id.setText(finals);
                            Log.e("fina", finals);
                        }
                    }
                }
            } else {
                holder.txt_id.setText("");
            }
        }catch (IndexOutOfBoundsException in){
            in.printStackTrace();
        }
        return view;


    }
}
