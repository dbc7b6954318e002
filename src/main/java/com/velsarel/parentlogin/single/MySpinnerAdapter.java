/*
 * Adapts a list of clsprofile items into caption/value rows, reusing recycled views through a
 * ViewHolder stored in each view's tag.
 */
package com.velsarel.parentlogin.single;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class MySpinnerAdapter extends BaseAdapter {
    private ArrayList<clsprofile> myobjs = new ArrayList<clsprofile>();
    private LayoutInflater inflater = null;

    public MySpinnerAdapter(Activity a, ArrayList<clsprofile> order) {
        // The caller's list is kept by reference, so the initial empty list is replaced and later
        // changes to the caller's list show up here.
        myobjs = order;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return myobjs.size();
    }

    public clsprofile getItem(int position) {
        return myobjs.get(position);
    }

    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    public static class ViewHolder {
        public TextView txtcaption, txtvalue;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // The layout is inflated and its two TextViews looked up only when no recycled view is
        // supplied.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.showstudent, null);
            holder = new ViewHolder();
            holder.txtcaption = (TextView) vi.findViewById(R.id.lblcaption);
            holder.txtvalue = (TextView) vi.findViewById(R.id.lbldata);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        // With an empty list, only the caption shows the no-data text.
        if (myobjs.size() <= 0) {
            holder.txtcaption.setText(R.string.no_data);
        } else {
            clsprofile tempValues = (clsprofile) myobjs.get(position);
            holder.txtcaption.setText(tempValues.getcaption());

            holder.txtvalue.setText(tempValues.getval());
        }
        return vi;
    }
}
