/*
 * Shows the students picked for a group as circles holding their initials, each with a close icon.
 * setItemList swaps in the list, onBindViewHolder builds the initials from the name, and a tap on
 * the close icon hands that row's StudentModel to the AdapterClick given at construction, leaving
 * what happens next to that callback.
 */
package com.telsavio.notification.Adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.R
import com.telsavio.notification.ui.AdapterClick

class SelectedStudentGrpAdapter(private val adapterClick : AdapterClick) : RecyclerView.Adapter<SelectedStudentGrpAdapter.ViewHolder>() {
    private var selectedStudentList = ArrayList<StudentModel>()
    fun setItemList(list: ArrayList<StudentModel>) {
        // Only replaces the list reference and logs its size; this method triggers no redraw
        // itself.
        selectedStudentList = list
        Log.d("RecycleView", "itemReciecied with size ${list.size}")

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.selected_grp_students, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = selectedStudentList[position]
        // Takes the first letter of each space-separated word, so "Ab Cd" gives "AC"; the empty
        // words of leading or double spaces are skipped.
        val splitName = list.name.split(" ")
            // Show the initials of the student's name
            try {
                var firstLetters = ""
                for (i in splitName) {
                    if (i.isNotEmpty()) firstLetters += i.first()
                }
                holder.circleName.text = firstLetters

            } catch (e: Exception) {
                // Any exception while building initials is only logged, so the circle keeps
                // whatever text the recycled view already held.
                Log.d("CommonError", e.message.toString())
            }
        // The listener captures the model bound to this row, so the callback receives that student
        // object directly.
        holder.close.setOnClickListener {
            adapterClick.onClick(list)
        }

    }
    override fun getItemCount(): Int {
        return selectedStudentList.size
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val circleName: TextView = item.findViewById(R.id.roundStartGrp)
        val close: ImageView = item.findViewById(R.id.close)

    }
}
