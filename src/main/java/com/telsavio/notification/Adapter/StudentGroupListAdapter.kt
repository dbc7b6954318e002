/*
 * Shows group results as rows, each with the group name and a circle of initials, and passes the
 * tapped row's item to the GroupAdapterClick given at construction. setGroupList swaps in the list
 * and redraws every row, and the RecyclerView then reads that list by position through
 * getItemCount and onBindViewHolder.
 */
package com.telsavio.notification.Adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Models.ResultsItem
import com.telsavio.notification.R
import com.telsavio.notification.ui.GroupAdapterClick

class StudentGroupListAdapter(private val adpterClick: GroupAdapterClick) : RecyclerView.Adapter<StudentGroupListAdapter.ViewHolder>() {
    private val TAG = "StudentGroupListAdapter"
    private var grouplist = mutableListOf<ResultsItem>()
    fun setGroupList(group: List<ResultsItem>) {
        this.grouplist = group as MutableList<ResultsItem>
        notifyDataSetChanged()
        Log.d(TAG, "group size" + group.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.student_notify_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentPositon = grouplist[position]
        // Splitting on single spaces leaves empty strings where spaces repeat, and the loop below
        // skips them; e.g. "Class  10 A" splits to ["Class", "", "10", "A"] and gives the circle
        // text "C1A".
        val studentList = currentPositon.groupName.toString().split(" ")

        // Circle shows the initials of each word in the group name
        try {
            var circleText = ""
            for (i in studentList) {
                if (i.isNotEmpty()) circleText += i.first()
            }
            holder.circleName.text = circleText

        } catch (e: Exception) {
            Log.d("CommonError", e.message.toString())
        }

        holder.studentName.text = currentPositon.groupName
        // The listener captures this bind's item, so a recycled holder reports the item it
        // currently shows, since each bind sets a fresh listener.
        holder.itemView.setOnClickListener {
            adpterClick.onClick(currentPositon)
        }
    }

    override fun getItemCount(): Int {
        return grouplist.size
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val studentName: TextView = item.findViewById(R.id.studentName)
        val circleName: TextView = item.findViewById(R.id.roundStart)
        val ticked: ImageView = item.findViewById(R.id.tick)
    }
}
