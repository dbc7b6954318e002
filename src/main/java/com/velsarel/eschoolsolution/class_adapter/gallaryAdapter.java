/*
 * Shows a gallery list in a ListView with a caption and a second text line per row, using the
 * gallaryunitcell layout that TeacherReportAdapter also uses. caption and data are parallel lists
 * that share positions, caption sets the count, and views are reused through a Holder kept as the
 * tag. The class is package-private, so only code in class_adapter can create it.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

class gallaryAdapter extends BaseAdapter {
    private final ArrayList<String> caption;
    private final ArrayList<String> data;
    private final Context context;

    public gallaryAdapter(Context context, ArrayList<String> data, ArrayList<String> caption) {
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
        // No item or id is exposed: getItem returns null and every id is 0.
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
            view = inflater.inflate(R.layout.gallaryunitcell, null);
            holder = new Holder();
            holder.imageView=view.findViewById(R.id.imageView);
            holder.txt_name = view.findViewById(R.id.textViewName);
            holder.txt_count=view.findViewById(R.id.textViewVersion);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        holder.txt_name.setText(caption.get(position));
        holder.txt_count.setText(data.get(position));
        // Every row shows the launcher icon; no image is loaded from data.
        holder.imageView.setImageResource(R.mipmap.ic_launcher);

        return view;
    }
    static class Holder {
        TextView txt_name;
        TextView txt_count;
        ImageView imageView;

    }
}
