/*
 * Shows a list of DisplayData events in a RecyclerView. Each row shows the day number, a
 * "Mon-yyyy" label and the event text, and dates before today are drawn in themepack13.
 * onCreateViewHolder inflates activity_listview, ViewHolder caches its three text views, and
 * onBindViewHolder does the date formatting and colouring. The context argument is not kept.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class CustomAdapterlist extends RecyclerView.Adapter<CustomAdapterlist.ViewHolder> {

    private final List<DisplayData> displaydata;

    CustomAdapterlist(ArrayList<DisplayData> displaydata, Context context) {
        this.displaydata = displaydata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_listview, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDate;
        final TextView tvEvent;
        final TextView tvYear;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate =itemView.findViewById(R.id.date);
            tvEvent = itemView.findViewById(R.id.event);
            tvYear = itemView.findViewById(R.id.year);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DisplayData displaydata1 = displaydata.get(position);
        // With recycling off, a holder coloured for a past date is never rebound to a later date,
        // whose branch sets no text colour.
        holder.setIsRecyclable(false);
        Calendar c= Calendar.getInstance();
        // Today is formatted as yyyy-MM-dd and parsed back through java.sql.Date.valueOf. This
        // gives a date at midnight, so the comparison below works by calendar day.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = mdformat.format(c.getTime());
        Date cd = Date.valueOf(strDate);
        Date a=displaydata1.getDate();
        // java.sql.Date prints as yyyy-mm-dd, so the split gives year, month and day. For example,
        // 2021-03-07 gives ["2021","03","07"].
        String dt = displaydata.get(position).getDate().toString();
        String[] parts = dt.split("-");
        String z=parts[1];
        // Maps the two-digit month to a short name; "01" and any unmatched text become "Jan".
        switch (z) {
            case "02":
                z = "Feb";
                break;
            case "03":
                z = "Mar";
                break;
            case "04":
                z = "Apr";
                break;
            case "05":
                z = "May";
                break;
            case "06":
                z = "Jun";
                break;
            case "07":
                z = "Jul";
                break;
            case "08":
                z = "Aug";
                break;
            case "09":
                z = "Sep";
                break;
            case "10":
                z = "Oct";
                break;
            case "11":
                z = "Nov";
                break;
            case "12":
                z = "Dec";
                break;
            default:
                z = "Jan";
                break;
        }
        String s = parts[0];
        // For example, month "03" and year "2021" give "Mar-2021".
        z=z+"-"+s;
    // Only events strictly before today are greyed with themepack13; today's and later events keep
    // the layout's default colours.
    if(a.before(cd)&&!a.equals(cd)){
        int pastColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.themepack13);
        holder.tvDate.setText(parts[2]);
        holder.tvYear.setText(z);
        holder.tvEvent.setText(displaydata.get(position).getEvent());
        holder.tvDate.setTextColor(pastColor);
        holder.tvYear.setTextColor(pastColor);
        holder.tvEvent.setTextColor(pastColor);
    }else{
        Log.e("date",z);
        holder.tvDate.setText(parts[2]);
        holder.tvYear.setText(z);
        holder.tvEvent.setText(displaydata.get(position).getEvent());
    }


    }

    @Override
    public int getItemCount() {

        return displaydata.size();
    }
}
