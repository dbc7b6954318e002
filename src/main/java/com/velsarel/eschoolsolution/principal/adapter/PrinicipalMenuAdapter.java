/*
 * Binds menu items to grid tiles. Each tile shows the item's name and its icon, downloaded from
 * the icon URL and cropped into a circle. Tapping a tile opens the common web view screen with the
 * item's action as its type. The activity supplies items through setList, which replaces the whole
 * data set and redraws every tile. getItemCount and onBindViewHolder read only that list.
 */
package com.velsarel.eschoolsolution.principal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.WebViewCommon;
import com.velsarel.eschoolsolution.principal.Models.Menu;

import java.util.ArrayList;
import java.util.List;

public class PrinicipalMenuAdapter extends RecyclerView.Adapter<PrinicipalMenuAdapter.ViewHolder> {
    /**
     * Starts empty, so the grid shows no tiles until setList is called.
     */
    private List<Menu> dataSet = new ArrayList<>();
    private final Context context;

    public PrinicipalMenuAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setList(List<Menu> dataSet){
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it appear on the next redraw.
        this.dataSet = dataSet;
        notifyDataSetChanged();
        Log.d("response", String.valueOf(this.dataSet.size()));
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Menu menu = dataSet.get(position);
        holder.menuName.setText(menu.getName());
        Log.d("responseeee",menu.getIcon());
        // The listener is reattached on every bind, so a recycled tile opens the action of the
        // item it currently shows.
        holder.itemView.setOnClickListener(view -> {
            Intent webView = new Intent(context, WebViewCommon.class);
            webView.putExtra("user", "principal");
            webView.putExtra("userBack", "principal");
            // user and userBack are fixed to principal. Only type varies per tile, carrying the
            // action string, for example logout for the appended tile.
            webView.putExtra("type", menu.getAction());
            context.startActivity(webView);
        });

        // Glide decodes the icon as a bitmap and center-crops it. setResource is overridden to
        // wrap the bitmap in a circular drawable instead of showing it square.
        Glide.with(context)
                .asBitmap().load(menu.getIcon())
                .centerCrop().into(new BitmapImageViewTarget(holder.menuIcons) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.menuIcons.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Looks up the icon and name views once per inflated tile, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView menuIcons;
        TextView menuName;

        public ViewHolder(View itemView) {
            super(itemView);
            menuIcons = itemView.findViewById(R.id.menu_icon);
            menuName = itemView.findViewById(R.id.menuName);
        }
    }
}
