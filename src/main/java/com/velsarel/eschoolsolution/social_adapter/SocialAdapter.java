/*
 * Binds a list of SubjectData entries to rows inflated from list_social_item. Each entry supplies
 * a drawable resource id (Image), a label (SubjectName) and a link string (Link). The adapter
 * keeps the list it is given and reads rows from it by position, without copying it.
 */
package com.velsarel.eschoolsolution.social_adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.SubjectData;

import java.util.ArrayList;

/**
 * The school's social-media links: each row shows the platform's icon and name, and a tap opens
 * its link.
 */
public class SocialAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SubjectData> arrayList;

    public SocialAdapter(Context context, ArrayList<SubjectData> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an id does not stay with an entry if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, so a row is inflated only when convertView is
            // null.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_social_item, parent, false);
        }
        SubjectData subjectData = arrayList.get(position);
        ImageView image = convertView.findViewById(R.id.imageView);
        TextView name = convertView.findViewById(R.id.textViewName);
        image.setImageResource(subjectData.Image);
        name.setText(subjectData.SubjectName);
        // A new listener is set on every bind and replaces the one left from the row's earlier
        // entry, so a recycled row opens its current entry's link.
        convertView.setOnClickListener(v -> {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(subjectData.Link)));
            } catch (ActivityNotFoundException e) {
                // When no app can show the link, the tap only logs the error and nothing opens.
                e.printStackTrace();
            }
        });
        return convertView;
    }
}
