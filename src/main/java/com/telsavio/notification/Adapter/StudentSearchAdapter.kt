/*
 * Lists students, highlights and ticks the selected ones, and narrows the rows by a
 * case-insensitive name search. StudentList holds the rows on screen. tempList keeps the full list
 * from setListItems, and every search starts from it. filterList carries each search result until
 * publishResults copies it into StudentList. A tap flips a model's isSelected flag only on the
 * AddStudentToGroup screen, and every tap goes on to the AdapterClick.
 */
package com.telsavio.notification.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.R
import com.telsavio.notification.ui.AdapterClick
import java.util.ArrayList
import java.util.Locale

class StudentSearchAdapter(val mctx: Context, val adpterClick: AdapterClick) :
    RecyclerView.Adapter<StudentSearchAdapter.ViewHolder>(), Filterable {
    var StudentList = mutableListOf<StudentModel>()
    var filterList: List<StudentModel> = mutableListOf()
    var tempList: List<StudentModel> = mutableListOf()

    fun setListItems(list: List<StudentModel>) {
        // The shown list is a copy, so searching or removing rows never shrinks tempList; the
        // models inside are shared, so selection flags survive a search.
        this.StudentList = list.toMutableList()
        this.filterList = list as ArrayList<StudentModel>
        this.tempList = list
        notifyDataSetChanged()
    }
    fun removeListItem(list: StudentModel) {
        // Removes by equality from the shown rows only, and nothing is redrawn here.
        StudentList.remove(list)
    }

    /**
     * Flags every shown row and returns the shown list itself.
     */
    fun selectAll(): ArrayList<StudentModel> {
        for (i in 0 until  StudentList.size){
            StudentList[i].isSelected = true
        }
        notifyDataSetChanged()
        return StudentList as ArrayList<StudentModel>
    }
    /**
     * Clears flags on the rows currently shown only; rows hidden by a search keep theirs.
     */
    fun deselectAll(): ArrayList<StudentModel> {
        for (i in 0 until  StudentList.size) {
            StudentList[i].isSelected = false
        }
        notifyDataSetChanged()
        return StudentList as ArrayList<StudentModel>
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.student_notify_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentPositon = StudentList[position]
        Log.d("RecycleViewer","currentPositon"+currentPositon.isSelected)
        // A row is highlighted when the model's flag is set.
        if (currentPositon.isSelected){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mctx, R.color.lightBlueOpacity))
            holder.ticked.visibility = View.VISIBLE
        }else{
            holder.ticked.visibility = View.GONE
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mctx, R.color.white))
        }
        holder.studentName.text = currentPositon.name
        // Context.toString() gives "ClassName@hash"; replaceAfter keeps
        // "com.telsavio.notification.AddStudentToGroup@", and removing "@" leaves the class name.
        val hostClassName = mctx.toString().replaceAfter("@","")
        holder.itemView.setOnClickListener {
            Log.d("RecycleViewer",hostClassName.replace("@",""))
        // Selection can only be toggled when hosted by the AddStudentToGroup screen
        if (hostClassName.replace("@","")=="com.telsavio.notification.AddStudentToGroup"){
            // The flag lives on the model, so the choice holds when the row is rebound or the list
            // is filtered; colours are set here directly because no notify follows.
            currentPositon.isSelected = !currentPositon.isSelected
            if (currentPositon.isSelected){
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mctx, R.color.lightBlueOpacity))
                holder.ticked.visibility = View.VISIBLE
            }else{
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mctx, R.color.white))
                holder.ticked.visibility = View.GONE
            }
        }

            // Runs on every tap on any host, after any flag flip, so the receiver sees the updated
            // isSelected.
            adpterClick.onClick(currentPositon)
        }
        // Initials come from each space-separated word, e.g. "First Last" gives "FL".
        val studentList = currentPositon.name!!.split(" ")

        try {
            var circleText = ""
            for (i in studentList) {
                if (i.isNotEmpty()) circleText += i.first()
            }
            holder.circleName.text = circleText

        } catch (e: Exception) {

            Log.d("CommonError", e.message.toString())
        }
    }


    override fun getItemCount(): Int {
        return StudentList.size
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val studentName: TextView = item.findViewById(R.id.studentName)
        val circleName: TextView = item.findViewById(R.id.roundStart)
        val ticked: ImageView = item.findViewById(R.id.tick)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val charPattern = constraint.toString()
                // An empty query restores the whole tempList.
                if (charPattern.isEmpty()) {
                    filterList = tempList
                } else {
                    filterList = tempList
                    val resultList = ArrayList<StudentModel>()
                    for (row in filterList) {
                        // Substring match with both sides lowered in Locale.ROOT, e.g. the query
                        // "AN" matches "Joanna".
                        if (row.name!!.lowercase(Locale.ROOT)
                                .contains(charPattern.lowercase(Locale.ROOT))
                        ) {
                            resultList.add(row)
                        }
                    }
                    filterList = resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filterList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null) {
                    // Filter calls performFiltering off the main thread and publishResults on it,
                    // so the shown list is swapped and redrawn here.
                    filterList = results.values as List<StudentModel>
                    // A fresh copy, so removeListItem afterwards leaves filterList unchanged.
                    StudentList = filterList.toMutableList()
                    notifyDataSetChanged()
                }
            }

        }
    }

}
