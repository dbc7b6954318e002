/*
 * Shows gallery cards in a RecyclerView from a list of DataModel items, writing two text fields
 * and loading each item's image URL with Glide. Every card's click handler is the static
 * myOnClickListener of either GalleryActivityTeacher or GalleryActivity, chosen by the flag passed
 * at construction, so click handling lives in those activities.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.GalleryActivity;
import com.velsarel.eschoolsolution.activity.GalleryActivityTeacher;
import com.velsarel.eschoolsolution.model_class.DataModel;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private final ArrayList<DataModel> dataSet;
    private final Context context;
    private final boolean isTeacher;


    public CustomAdapter(ArrayList<DataModel> data, Context context, boolean isTeacherGallery) {
        this.dataSet = data;
        this.context = context;
        this.isTeacher = isTeacherGallery;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the cell the RecyclerView's layout
        // params while leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallaryunitcell, parent, false);
        // The static listener is read as each holder is created, so it must be assigned before the
        // list first lays out rows; holders built earlier keep whatever value was there then.
        if (isTeacher)
            view.setOnClickListener(GalleryActivityTeacher.myOnClickListener);
        else
            view.setOnClickListener(GalleryActivity.myOnClickListener);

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
        Log.e("imageUrlNotFOund", imageUrl);
        // DiskCacheStrategy.ALL keeps both the downloaded image and the resized image on disk, and
        // a new load into the same ImageView replaces the request left over from the holder's
        // previous row.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewIcon);

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Looks up its three views once per holder, so binding makes no findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView textViewName;
        final TextView textViewVersion;
        final ImageView imageViewIcon;

        MyViewHolder(View itemView) {
            super(itemView);

            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewVersion);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);

        }
    }
}
