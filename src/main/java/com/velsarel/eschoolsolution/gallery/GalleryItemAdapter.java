/*
 * Binds a list of GalleryModel items to grid rows, where each row shows the item's caption and
 * loads its thumbnail URL through Glide. The list may start as null; getItemCount reports zero
 * until updateList swaps in a list and calls notifyDataSetChanged to redraw every row. Taps on a
 * row's base layout reach the listener as the row's current adapter position.
 */
package com.velsarel.eschoolsolution.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class GalleryItemAdapter extends RecyclerView.Adapter<GalleryItemAdapter.GalleryItemViewHolder> {

    Context mContext;
    ArrayList<GalleryModel> mImageList;
    OnImageSelectionListener mListener;

    /**
     * The list may be null; only the reference is stored, so later changes to that same list
     * object appear on the next redraw.
     */
    public GalleryItemAdapter(Context mContext, ArrayList<GalleryModel> mImageList, OnImageSelectionListener mListener) {
        this.mContext = mContext;
        this.mImageList = mImageList;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public GalleryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryItemViewHolder
                (LayoutInflater.from(mContext).
                        inflate(R.layout.row_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryItemViewHolder holder, int position) {

        // Only reached for positions below getItemCount, so the list is non-null here.
        holder.tvPhotoName.setText(mImageList.get(position).getmCaption());
        String currentUrl = mImageList.get(position).getmUrlThumb();

        // centerCrop fills the cell, and the placeholder drawable is shown while the thumbnail is
        // loading.
        Glide.with(mContext).load(currentUrl).centerCrop().placeholder(mContext.getResources().
                getDrawable(R.drawable.ic_noimageicon)).into(holder.imvGalleryPic);

    }

    @Override
    public int getItemCount() {
        if (mImageList != null)
            return mImageList.size();
        return 0;
    }

    public interface OnImageSelectionListener {
        void onImageSelected(int position);
    }

    /**
     * Replaces the held reference and redraws all rows, so passing the same list object again
     * still refreshes the grid.
     */
    public void updateList(ArrayList<GalleryModel> mImageList) {
        this.mImageList = mImageList;
        notifyDataSetChanged();
    }


    public class GalleryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout llPicBase;
        ImageView imvGalleryPic;
        TextView tvPhotoName;

        public GalleryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            llPicBase = itemView.findViewById(R.id.llPicBase);
            imvGalleryPic = itemView.findViewById(R.id.imvGalleryPic);
            tvPhotoName = itemView.findViewById(R.id.tvPhotoName);
            llPicBase.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks that arrive when the row has no adapter position, such as while it is being
            // removed, are dropped, as are all clicks when no listener was given.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mListener.onImageSelected(getAdapterPosition());
        }
    }
}
