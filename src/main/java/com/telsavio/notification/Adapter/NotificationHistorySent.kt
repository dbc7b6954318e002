/*
 * Lists sent notifications in a RecyclerView, each row showing a NotificationSent's send time,
 * receiver name and message. setList swaps in the caller's list and triggers a full redraw, and
 * onBindViewHolder then reads the item at each row's position.
 */
package com.telsavio.notification.Adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Models.NotificationSent
import com.telsavio.notification.R

class NotificationHistorySent : RecyclerView.Adapter<NotificationHistorySent.ViewHolder>() {
    private var historyList =  ArrayList<NotificationSent>()
    fun setList(arrayList: ArrayList<NotificationSent>){
        // Keeps the caller's list by reference, so the adapter and caller share one list.
        historyList = arrayList
        Log.d("ADAPTER", arrayList.size.toString())
        notifyDataSetChanged()

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_history_adapter_new, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = historyList[position]
        // sendTime is shown as stored, with no formatting, and the receiver name goes into the
        // title view.
        holder.date.text = list.sendTime
        holder.title.text = list.receiverName
        holder.message.text = list.message
    }

    override fun getItemCount(): Int {
        return historyList.size
    }
    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    class ViewHolder(item : View): RecyclerView.ViewHolder(item){
        val date: TextView = item.findViewById(R.id.date)
        val sentTo: TextView = item.findViewById(R.id.sentTo)
        val message: TextView = item.findViewById(R.id.message)
        val title: TextView = item.findViewById(R.id.title)
    }
}
