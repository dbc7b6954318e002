/*
 * Shows gallery cards for the teacher gallery report in a RecyclerView, setting two text fields
 * from each DataModel item and loading its image URL with Picasso. Every card shares the static
 * myOnClickListener of TeacherGalleryReport, so taps are handled in that activity.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.TeacherGalleryReport;
import com.velsarel.eschoolsolution.model_class.DataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryReportAdapter extends RecyclerView.Adapter<GalleryReportAdapter.MyViewHolder> {

    private final ArrayList<DataModel> dataSet;
    private final Context context;

    public GalleryReportAdapter(ArrayList<DataModel> data, Context context) {
        this.dataSet = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallaryunitcell, parent, false);
        // The static listener is read as each holder is created, so it must already be set when
        // the list first lays out rows; later changes to it do not reach existing holders.
        view.setOnClickListener(TeacherGalleryReport.myOnClickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int listPosition) {

        TextView textViewName = holder.textViewName;
        TextView textViewVersion = holder.textViewVersion;
        ImageView imageViewIcon = holder.imageViewIcon;

        textViewName.setText(dataSet.get(listPosition).getName());
        textViewVersion.setText(dataSet.get(listPosition).getVersion());

        String imageUrl = dataSet.get(listPosition).getImage();
        Log.e("here", imageUrl);
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled card does
        // not end up showing its previous row's image once this load finishes.
        Picasso.with(context).load(imageUrl).into(imageViewIcon);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, which is held by reference rather than copied.
        return dataSet.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView textViewName;
        final TextView textViewVersion;
        final ImageView imageViewIcon;

        /**
         * Views are found once per holder and reused on every bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);

            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewVersion);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);

        }
    }
}
