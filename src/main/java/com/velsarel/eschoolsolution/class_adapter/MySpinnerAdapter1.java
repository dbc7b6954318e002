/*
 * Renders clsprofile caption/value pairs as rows of the showstudent1 layout, coloring each caption
 * from a theme number cached at construction. The constructor keeps the Activity as a Context,
 * obtains the inflater and parses the Color preference from SchoolDetails. getView recycles rows
 * through a ViewHolder stored in the view tag and fills them from myobjs. Colors are resolved
 * through ContextCompat.getColor, and unknown theme numbers fall back to themepack5.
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

import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.clsprofile;

import java.util.List;

public class MySpinnerAdapter1 extends BaseAdapter {
    /**
     * Kept by reference, so the caller's list and this adapter share the same entries.
     */
    private final List<clsprofile> myobjs;
    private LayoutInflater inflater = null;
    int color;
    Context context;


    public MySpinnerAdapter1(Activity a, List<clsprofile> lstobjs) {
        super();
        myobjs = lstobjs;
        this.context = a;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedPreferences sharedPreferences = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // Parsed once here, so a later change to the Color preference does not reach this adapter;
        // a value that is not an integer makes parseInt throw NumberFormatException.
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
        // Only a null convertView leads to inflation; otherwise the holder saved in the tag is
        // reused, which assumes every recycled view came from this adapter.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.showstudent1, null);
            holder = new ViewHolder();

            holder.txtCaption=vi.findViewById(R.id.lblcaption);
            holder.txtValue=vi.findViewById(R.id.lbldata);
            vi.setTag(holder);

        } else
            holder = (ViewHolder) vi.getTag();
        // For an empty list only the caption is set, to the no_data string; the value view is left
        // as is.
        if (myobjs.isEmpty()) {
            holder.txtCaption.setText(R.string.no_data);
        } else {
            // The position i indexes myobjs directly, so it must lie between 0 and getCount minus
            // one.
            clsprofile objclassitem = myobjs.get(i);
            holder.txtCaption.setText(objclassitem.getcaption());
            holder.txtValue.setText(objclassitem.getval());
            // Theme numbers 1 to 11 pick themepack1 to themepack11; a stored 8 gives themepack8,
            // while 0 or 12 hit the default and give themepack5, so every bound row gets an
            // explicit caption color.
            switch (color) {
                case 1:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack1));
                    break;
                case 2:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack2));
                    break;
                case 3:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack3));
                    break;
                case 4:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack4));
                    break;
                case 5:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack5));
                    break;
                case 6:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack6));
                    break;
                case 7:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack7));
                    break;
                case 8:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack8));
                    break;
                case 9:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack9));
                    break;
                case 10:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack10));
                    break;
                case 11:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack11));
                    break;
                default:
                    holder.txtCaption.setTextColor(ContextCompat.getColor(context, R.color.themepack5));
                    break;
            }
        }
        return vi;
    }

    static class ViewHolder {
        TextView txtCaption;
        TextView txtValue;
    }
}
