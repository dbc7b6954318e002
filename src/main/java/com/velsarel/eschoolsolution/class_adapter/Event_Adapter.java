/*
 * Shows events in a ListView from three parallel lists of dates, descriptions and ids read at the
 * same position. Each row fills either a recycled cell or a newly inflated one through a Holder
 * cached in the view's tag. The edit button in every row is hidden on each bind.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class Event_Adapter extends BaseAdapter {

    private final ArrayList<String> Date;
    private final ArrayList<String> Desc;
    private final ArrayList<String> id;
    private final Context context;

    public Event_Adapter(Context context, ArrayList<String> dates, ArrayList<String> descriptions, ArrayList<String> id) {
        this.Date = dates;
        this.Desc = descriptions;
        this.id = id;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Rows are counted from the date list, so the description and id lists must hold at least
        // as many entries or getView throws for the rows past their end.
        return Date.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A new cell is inflated and its views are looked up only when nothing is recycled;
        // otherwise the cached Holder is reused and all its fields are rewritten below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.event_cell, null);

            holder = new Holder();
            holder.txt_date = convertView.findViewById(R.id.date_eve);
            holder.txt_id = convertView.findViewById(R.id.id_event);
            holder.txt_desc = convertView.findViewById(R.id.name_event);
            holder.img = convertView.findViewById(R.id.edit_eve);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.txt_date.setText(Date.get(position));
        holder.txt_desc.setText(Desc.get(position));
        holder.txt_id.setText(id.get(position));
        // INVISIBLE hides the edit button but keeps its space in the row layout, and setting it on
        // every bind covers recycled cells too.
        holder.img.setVisibility(View.INVISIBLE);


        return convertView;
    }

    static class Holder {
        TextView txt_date;
        TextView txt_id;
        TextView txt_desc;
        ImageButton img;
    }
}
