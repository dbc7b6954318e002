/*
 * Shows a searchable list of students where the user ticks students one at a time or all at once.
 * The ticked students are kept in selectedStudentList, and that list is handed to the host
 * activity, which must be a SendMessage, after every change. Student data comes from
 * StudentViewModel's LiveData. Each non-null list hides the shimmer placeholder, is sorted by name
 * in descending order and is fed to StudentSearchAdapter; it is also stored in studentLists, and
 * its divisions fill classList. The filter button opens a dialog built from classList, and its
 * button narrows the adapter to the ticked divisions.
 */
package com.telsavio.notification.Fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Adapter.StudentSearchAdapter
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.R
import com.telsavio.notification.ViewModel.StudentViewModel
import com.telsavio.notification.ui.AdapterClick
import com.telsavio.notification.ui.SendMessage
import com.facebook.shimmer.ShimmerFrameLayout

class StudentGrpList() : Fragment()
{
    lateinit var studentAdapter : StudentSearchAdapter
    private var studentViewModel : StudentViewModel? = null
    private val TAG = "StudentGrpList"
    /**
     * Holds every loaded student, apart from the adapter, so the division filter starts from the
     * loaded data rather than from what the adapter currently shows.
     */
    private val studentLists = ArrayList<StudentModel>()
    /**
     * Students currently ticked. This same list object is passed to SendMessage.setSelectedList
     * after each add or remove.
     */
    private val selectedStudentList = ArrayList<StudentModel>()
    /**
     * Divisions ticked in the filter dialog. It is cleared each time the dialog is built.
     */
    private val filterCheckList   = ArrayList<String>()
    /**
     * Distinct division names in the order they were first seen in the loaded data, one filter
     * checkbox each.
     */
    private val classList   = ArrayList<String>()
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_student_lsit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shimmer placeholder is shown before loading starts and hidden by the observer in
        // init once a non-null list arrives.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =  View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()
        // init must run before onClicks, because the select-all listener reads studentAdapter, a
        // lateinit field that init assigns.
        init(view)
        onClicks()
    }

    private fun onClicks() {
        requireView().findViewById<CheckBox>(R.id.checkAll).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Only students not already ticked are added, so there are no duplicates. For
                // example, if selectAll returns five students and two were already picked, the
                // list grows by three.
                selectedStudentList.addAll(studentAdapter.selectAll().filter { it !in selectedStudentList })
                (activity as SendMessage).setSelectedList(selectedStudentList)
                Log.d(TAG, "selected student size " + selectedStudentList.size)
            } else {
                // Removes whatever deselectAll returns; any selected student not in that result
                // stays selected.
                selectedStudentList.removeAll(studentAdapter.deselectAll())
                (activity as SendMessage).setSelectedList(selectedStudentList)
                Log.d(TAG, "selected student size " + selectedStudentList.size)
            }
        }

    }

    private fun init(view: View) {
        try
        {
            requireView().findViewById<RecyclerView>(R.id.studentRecycler).layoutManager = LinearLayoutManager(view.context,RecyclerView.VERTICAL,false)
            studentAdapter = StudentSearchAdapter(view.context,object : AdapterClick{
                override fun onClick(studentModel: StudentModel) {
                    // Tapping a row toggles that student, so a second tap on the same student
                    // removes it again.
                    if(selectedStudentList.contains(studentModel))
                    {
                        selectedStudentList.remove(studentModel)
                        (activity as SendMessage).setSelectedList(selectedStudentList)
                        Log.d(TAG,"list length "+selectedStudentList.size)
                    }
                    else
                    {

                        selectedStudentList.add( studentModel)
                        (activity as SendMessage).setSelectedList(selectedStudentList)
                        Log.d(TAG,"list length "+selectedStudentList.size)
                    }
                }

                override fun onLongPress(pos: Int) {
                    TODO("Not yet implemented")
                }
            })
            requireView().findViewById<RecyclerView>(R.id.studentRecycler).adapter = studentAdapter
            requireView().findViewById<SearchView>(R.id.studentSearch).setOnQueryTextListener(
                    object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            return false
                        }

                        override fun onQueryTextChange(newText: String?): Boolean {
                            // Each keystroke is passed to the adapter's filter. Returning false
                            // leaves the SearchView's default handling in place.
                            studentAdapter.getFilter().filter(newText)
                            return false
                        }
                    })

            // The ViewModel is scoped to this fragment, and init is called on it before
            // getStudentList is read.
            studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
            studentViewModel!!.init()
            // Observed with viewLifecycleOwner so updates stop when the view is destroyed. If
            // getStudentList returns null, nothing is observed and the shimmer keeps running.
            studentViewModel!!.getStudentList()?.observe(viewLifecycleOwner,{
                if (it != null) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =  View.GONE
                     // Sorted by name in reverse order, for example Ravi, Meena, Arun.
                     val sorted = ArrayList(it.sortedWith(compareByDescending {it.name }))
                     // Each non-null emission appends to studentLists and classList, which the
                     // filter dialog reads later.
                     studentLists.addAll(sorted)
                    for(li in it)
                    {
                        if(!classList.contains(li.division))
                        {
                            classList.add(li.division)
                        }
                    }

                    Log.d(TAG, "groupStuListSize" + it.size)
                    studentAdapter.setListItems(sorted)
                }
            })

            requireView().findViewById<TextView>(R.id.filter_but).setOnClickListener {
                showFilterAlert()
            }

        }
        catch (e : java.lang.Exception)
        {
            // Any exception during setup is only logged. This try covers setup only, not the
            // callbacks that run later.
            Log.d("datastudent","Error :$e")
        }

    }

    /**
     * Drops one student from the adapter's list and redraws every row; selectedStudentList is not
     * changed here.
     */
    public fun removeItem(model: StudentModel)
    {
        studentAdapter.removeListItem(model)

        studentAdapter.notifyDataSetChanged()
    }

    private fun showFilterAlert() {

        // Declared before the button listener so that listener can dismiss the dialog, which is
        // created only at the end of this method.
        var alertDialog: AlertDialog? = null
        Log.d(TAG,"groupStuListSize"+studentLists.size)
        val builder = AlertDialog.Builder(requireView().context)
        val layoutInflater = this.layoutInflater;
        val dialogView: View = layoutInflater.inflate(R.layout.filter_alert, null)
        builder.setView(dialogView)
        dialogView.findViewById<Button>(R.id.filterButton).setOnClickListener(View.OnClickListener {

            Log.d(TAG,studentLists.size.toString())

            // Keeps students whose division is ticked. With no division ticked this yields an
            // empty list, so the adapter shows no students.
            val list = studentLists.filter {
                it.division in filterCheckList


            }
            Log.d(TAG,list.size.toString())
            // The result is sorted the same way as the initial load and replaces the adapter's
            // items.
            studentAdapter.setListItems(ArrayList(list.sortedWith(compareByDescending {it.name })))
            alertDialog?.dismiss()


        })
        // New checkboxes start unticked, so clearing stops choices from an earlier dialog from
        // filtering without being visible.
        filterCheckList.clear()
        val radioGroup: LinearLayout = dialogView.findViewById<View>(R.id.radioClassGroup) as LinearLayout
        for ( rd in classList) {
            val cB = CheckBox(requireView().context);
            // Each checkbox gets a fresh view id. Its text, the division name, is the value the
            // listener adds to or removes from filterCheckList.
            cB.id = View.generateViewId();
            cB.text = rd;
            cB.setOnCheckedChangeListener { buttonView, isChecked ->
                 Log.d(TAG,buttonView.text.toString())
                if(isChecked)
                {
                    filterCheckList.add(buttonView.text.toString())

                }
                else
                {
                    if(filterCheckList.contains(buttonView.text.toString()))
                        filterCheckList.remove(buttonView.text.toString())
                }
                Log.d(TAG,filterCheckList.size.toString())

            }
            radioGroup.addView(cB)
        }

        alertDialog = builder.create()
        alertDialog.show()
    }

    fun StudentGrpList() {}


}
