/*
 * Lists NewsHistory entries in a RecyclerView, one news_history_adapter row each, showing the news
 * text, its date and its recipient. onCreateViewHolder inflates the row, and the ViewHolder looks
 * up the three TextViews once. onBindViewHolder then copies the entry at the given position into
 * them.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.NewsHistory;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    /**
     * Held by reference and never replaced; getItemCount reads its size, so it must not be null.
     */
    private List<NewsHistory> newsHistoryList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
         TextView flashNews;
         TextView newsTo;
         TextView date;

        public ViewHolder(View view){
            super(view);
            newsTo = view.findViewById(R.id.sendto);
            flashNews = view.findViewById(R.id.flashNewsH);
            date = view.findViewById(R.id.newsDate);
        }
    }
    public NewsAdapter(List<NewsHistory> historyList) {
        newsHistoryList =historyList;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewsHistory transportHistory = newsHistoryList.get(position);
        switch (transportHistory.getNewsTo()){

        }
        holder.flashNews.setText(transportHistory.getNews());
        holder.date.setText(transportHistory.getDate());
        holder.newsTo.setText(transportHistory.getNewsTo());
    }
    @Override
    public int getItemCount() {
        return newsHistoryList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the parent's layout
        // params while RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_history_adapter,parent,false);
        return new ViewHolder(view);
    }
}
