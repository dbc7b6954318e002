/*
 * Supplies a RecyclerView adapter that reports zero items, so a list using it shows no rows and
 * RecyclerView never asks it to create or bind a holder; the nested holder only passes its row
 * view to the base class.
 */
package com.velsarel.eschoolsolution.birthday_notification;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BirthdayNotificationAdapter extends RecyclerView.Adapter<BirthdayNotificationAdapter.BirthdayNotificationAdapterViewHolder> {
    @NonNull
    @Override
    public BirthdayNotificationAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BirthdayNotificationAdapterViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static class BirthdayNotificationAdapterViewHolder extends RecyclerView.ViewHolder {
        public BirthdayNotificationAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
