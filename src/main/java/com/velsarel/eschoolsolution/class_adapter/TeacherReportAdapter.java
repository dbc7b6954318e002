/*
 * Lists report entries from a list of DataModel, each row showing a name, a second text line and
 * an image that Picasso loads from the entry's URL. Every row view shares the static click
 * listener kept by TeacherReport, so that activity, not this adapter, decides what a tap does.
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
import com.velsarel.eschoolsolution.activity.TeacherReport;
import com.velsarel.eschoolsolution.model_class.DataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class  TeacherReportAdapter extends RecyclerView.Adapter<TeacherReportAdapter.MyViewHolder> {

	/**
	 * The list is held by reference, and its size is the item count.
	 */
	private final ArrayList<DataModel> dataSet;
	private final Context context;
	static class MyViewHolder extends RecyclerView.ViewHolder {

		final TextView textViewName;
		final TextView textViewVersion;

		final ImageView imageViewIcon;

		MyViewHolder(View itemView) {
			super(itemView);
			this.textViewName = itemView.findViewById(R.id.textViewName);
			this.textViewVersion = itemView.findViewById(R.id.textViewVersion);
			this.imageViewIcon = itemView.findViewById(R.id.imageView);

		}
	}

	public TeacherReportAdapter(ArrayList<DataModel> data, Context ct) {
		this.dataSet = data;
		this.context=ct;

	}
	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.gallaryunitcell, parent, false);

		// The listener is attached once when a view is created, not on each bind, so recycled rows
		// keep the same listener.
		view.setOnClickListener(TeacherReport.myOnClickListener);

		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int listPosition) {

		TextView textViewName = holder.textViewName;
		TextView textViewVersion = holder.textViewVersion;
		ImageView imageView = holder.imageViewIcon;

		textViewName.setText(dataSet.get(listPosition).getName());
		textViewVersion.setText(dataSet.get(listPosition).getVersion());



		// Picasso fetches the image asynchronously into the row's ImageView; the URL is also
		// logged on every bind.
		String url_ = dataSet.get(listPosition).getImage();
		Log.e("here",url_);
		Picasso.with(context).load(url_).into(imageView);

	}

	@Override
	public int getItemCount() {
		return dataSet.size();
	}
}
