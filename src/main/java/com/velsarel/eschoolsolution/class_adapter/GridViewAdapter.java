/*
 * Fills a grid with album cells, one ImageItem per position: it binds the caption to the text view
 * and loads the picture url with Glide. Cells are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.ImageItem;

import java.util.ArrayList;

/**
 * Grid of album pictures: each cell of the given layout shows an ImageItem's picture
 * (imageView) and caption (textViewName). getItem gives the ImageItem of a cell.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
    private final Context context;
    /**
     * Inflated for every new cell; it must contain R.id.imageView and R.id.textViewName, or the
     * holder fields are null.
     */
    private final int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated with parent for its layout params but not attached, because the
        // adapter view attaches it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.imageView);
            holder.title = convertView.findViewById(R.id.textViewName);
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder, so the id lookups run once per cell
            // view.
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = getItem(position);
        holder.title.setText(item.getTitle());
        // Glide replaces any load still pending for this recycled ImageView, so a scrolled cell
        // does not show the previous item's picture.
        Glide.with(context).load(item.getImage()).into(holder.image);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
    }
}
