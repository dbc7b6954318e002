/*
 * Shows TeacherListObjectItem rows in a RecyclerView with each name and its initials, and on one
 * screen lets taps toggle a selection highlight. setListItems fills three lists: teacherList is
 * what is drawn and counted, tempList keeps the full set for searching, and filterList holds the
 * latest filter output. The filter matches names against tempList without regard to case, and
 * publishResults swaps the matches into teacherList before redrawing. Every tap is passed to
 * adapterClick. Selection is stored both in each item's isSelected and in selectedItemList as
 * adapter positions.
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

import com.telsavio.notification.Models.TeacherListObjectItem
import com.telsavio.notification.R
import com.telsavio.notification.ui.TeacherAdapterClick

import java.util.Locale

class TeacherListAdapter(val adapterClick: TeacherAdapterClick, val mctx: Context) :
    RecyclerView.Adapter<TeacherListAdapter.ViewHolder>(), Filterable {

    /**
     * getItemCount and onBindViewHolder read this list, and it is replaced by setListItems and by
     * each published filter result.
     */
    var teacherList: MutableList<TeacherListObjectItem> = ArrayList()
    var filterList: List<TeacherListObjectItem> = ArrayList()
    /**
     * Filtering always starts from this full list, so a shorter query can bring back rows that an
     * earlier query hid.
     */
    var tempList: List<TeacherListObjectItem> = ArrayList()
    /**
     * Holds positions tapped on the selection screen. A position is added on every tap, so it can
     * appear more than once, and contains only needs one match.
     */
    val selectedItemList = ArrayList<Int>()

    /**
     * Call this before searching, because the filter reads tempList, which stays empty until this
     * method runs.
     */
    fun setListItems(list: List<TeacherListObjectItem>) {
        teacherList = list.toMutableList()
        filterList = list as ArrayList<TeacherListObjectItem>
        tempList = list
        notifyDataSetChanged()
    }

    /**
     * The item leaves only the displayed copy. tempList still holds it, so the next filter brings
     * it back, and no notify call is made here, so the row stays drawn until the adapter
     * refreshes.
     */
    fun removeListItem(model: TeacherListObjectItem) {
        teacherList.remove(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.student_notify_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentPositon = position

        val currentItem = teacherList[position]
        Log.d("RecycleViewer", "currentPositon$currentPositon")

        // Each branch sets both the background and the tick, because holders are recycled and
        // would otherwise keep another row's highlight. A row is highlighted only when its
        // position was tapped and its item is still selected.
        if (selectedItemList.contains(position)) {
            if (currentItem.isSelected) {
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        mctx, R.color.lightBlueOpacity
                    )
                )
                holder.ticked.visibility = View.VISIBLE
            } else {
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        mctx, R.color.white
                    )
                )
                holder.ticked.visibility = View.GONE
            }
        } else {
            holder.ticked.visibility = View.GONE
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mctx, R.color.white))
        }

        holder.studentName.text = currentItem.name

        var s: String = mctx.toString()
        s = s.replaceAfter("@", "") // keeps the context's class name up to the "@"

        holder.itemView.setOnClickListener {

            Log.d("RecycleViewer", s.replace("@", ""))

            // Only taps from AddStudentToGroup toggle selection. A default toString such as
            // "com.telsavio.notification.AddStudentToGroup@1a2b" is cut to the class name before
            // comparing. In any other screen, a tap only reports the item.
            if (s.replace(
                    "@",
                    ""
                ) == "com.telsavio.notification.AddStudentToGroup"
            ) {

                // The highlight below is applied to this holder directly, with no notify call.
                currentItem.isSelected = !currentItem.isSelected

                // Recording the position lets a later rebind of this row redraw the highlight from
                // isSelected.
                selectedItemList.add(position)
                if (currentItem.isSelected) {
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                            mctx, R.color.lightBlueOpacity
                        )
                    )
                    holder.ticked.visibility = View.VISIBLE
                } else {
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                            mctx, R.color.white
                        )
                    )
                    holder.ticked.visibility = View.GONE
                }
            }

            // The callback runs on every screen, after any toggle, so it sees the item's updated
            // isSelected.
            adapterClick.onClick(currentItem)

        }
        // If name is null, no segments are processed and the initials circle is left empty.
        var firstLetterofName = ""

        try {
            // Builds initials, so "Jane Doe" gives "JD". Empty segments from doubled or edge
            // spaces are skipped.
            currentItem.name?.split(" ")?.filter { it.isNotEmpty() }?.forEach {
                firstLetterofName += it.first()
            }

            holder.circleName.text = firstLetterofName
        } catch (e: Exception) {
            Log.d("CommonError", e.message.toString())
        }
    }

    override fun getItemCount(): Int {
        return teacherList.size
    }

    /**
     * Caches the name, initials and tick views found in the student_notify_adapter layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val studentName: TextView = itemView.findViewById(R.id.studentName)
        val circleName: TextView = itemView.findViewById(R.id.roundStart)
        val ticked: ImageView = itemView.findViewById(R.id.tick)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this on a worker thread and then passes the result to
             * publishResults on the UI thread.
             */
            override fun performFiltering(charSearch: CharSequence?): FilterResults {

                val charSearchs = charSearch.toString()
                // An empty query restores the whole tempList.
                if (charSearchs.isEmpty()) {
                    filterList = tempList
                } else {
                    filterList = tempList
                    val resultList = ArrayList<TeacherListObjectItem>()
                    for (row in filterList) {
                        // Both sides are lowercased with Locale.ROOT, so the query "AN" matches
                        // "Jane". Rows with a null name never match.
                        if (row.name?.lowercase(Locale.ROOT)
                                ?.contains(charSearchs.lowercase(Locale.ROOT)) == true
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

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {

                if (filterResults != null) {
                    // The values were set by performFiltering above, so they are always a list of
                    // items.
                    filterList = filterResults.values as List<TeacherListObjectItem>
                    // teacherList becomes a copy of the filtered rows, so positions here index the
                    // filtered list.
                    teacherList = filterList.toMutableList()
                    notifyDataSetChanged()
                }

            }

        }
    }

}
