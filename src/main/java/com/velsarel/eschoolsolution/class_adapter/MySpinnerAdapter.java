/*
 * Renders clsprofile caption/value pairs as rows of the showstudent layout for a list-style
 * widget, tinting each caption with a theme color chosen once at construction. The constructor
 * reads the Color preference from the SchoolDetails store and caches it. getView inflates or
 * reuses a row, keeps its two TextViews in a ViewHolder tag, and fills them from myobjs at
 * position i. Item ids are simply the positions.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.clsprofile;

import java.util.ArrayList;

public class MySpinnerAdapter extends BaseAdapter{
    private final Activity activity;
    private final ArrayList<clsprofile> myobjs;
    private LayoutInflater inflater = null;
    /**
     * Theme number read from preferences; values 1 to 11 map to themepack1 through themepack11 in
     * getView.
     */
    int color;


    public MySpinnerAdapter(Activity a, ArrayList<clsprofile> objc) {
        myobjs = objc;
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedPreferences sharedPreferences = a.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // The stored Color string must parse as an int, otherwise Integer.parseInt throws
        // NumberFormatException and the adapter is never built.
        color = Integer.parseInt(sharedPreferences.getString("Color", ""));
    }

    @Override
    public int getCount() {
        return myobjs.size();
    }

    @Override
    public clsprofile getItem(int i) {
        return myobjs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A fresh row is inflated only when there is nothing to recycle; its views are looked up
        // once and kept in the tag so reused rows skip findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.showstudent, null);
            holder = new ViewHolder();
            holder.txtcaption = vi.findViewById(R.id.lblcaption);
            holder.txtvalue = vi.findViewById(R.id.lbldata);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        // With an empty list the caption shows the no_data string and the value view keeps
        // whatever text it had.
        if (myobjs.size() <= 0) {
            holder.txtcaption.setText(R.string.no_data);
        } else {
            clsprofile objclassitem = myobjs.get(i);
            holder.txtcaption.setText(objclassitem.getcaption());
            holder.txtvalue.setText(objclassitem.getval());

            // For example a stored 3 selects themepack3. Any number outside 1 to 11 matches no
            // case, so the caption keeps the color the view already carries, which for a recycled
            // row can be one set on an earlier bind.
            switch (color) {
                case 1:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack1));
                    break;
                case 2:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack2));
                    break;
                case 3:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack3));
                    break;
                case 4:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack4));
                    break;
                case 5:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack5));
                    break;
                case 6:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack6));
                    break;
                case 7:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack7));
                    break;
                case 8:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack8));
                    break;
                case 9:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack9));
                    break;
                case 10:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack10));
                    break;
                case 11:
                    holder.txtcaption.setTextColor(activity.getResources().getColor(R.color.themepack11));
                    break;
            }

        }
        return vi;
    }

    static class ViewHolder {
        TextView txtcaption;
        TextView txtvalue;
    }
}
