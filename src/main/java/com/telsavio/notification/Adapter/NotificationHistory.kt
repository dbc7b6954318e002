/*
 * Shows received notifications in a RecyclerView, one row per NotificationResults with only its
 * message text bound. A caller hands in a whole list through setList, which replaces the backing
 * list and redraws every row.
 */
package com.telsavio.notification.Adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Models.NotificationResults
import com.telsavio.notification.R

class NotificationHistory : RecyclerView.Adapter<NotificationHistory.ViewHolder>() {
    private var notificationHistory = ArrayList<NotificationResults>()
    fun setList(modelList: ArrayList<NotificationResults>){
        // Keeps the caller's list by reference rather than copying it, so later changes the caller
        // makes to it show up on the next bind.
        notificationHistory = modelList
        Log.d("ADAPTER", modelList.size.toString())
        // Full refresh: every visible row is rebound, not just changed ones.
        notifyDataSetChanged()

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_history_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = notificationHistory[position]
        holder.message.text = list.message

    }

    override fun getItemCount(): Int {
        return notificationHistory.size
    }
    class ViewHolder(item : View): RecyclerView.ViewHolder(item){
        val message: TextView = item.findViewById(R.id.notiMessage)
    }

}
