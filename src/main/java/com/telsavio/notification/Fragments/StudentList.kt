/*
 * Shows the same student list layout as a browsable, searchable list, with the filter button and
 * select-all checkbox hidden. Data comes from StudentViewModel's LiveData and is sorted by name in
 * descending order before reaching StudentSearchAdapter. A shimmer placeholder runs until the
 * first non-null list arrives. Tapping a student opens SendNotificationStudent for that one
 * student, with a user extra chosen from the role that SessionManger returns.
 */
package com.telsavio.notification.Fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Adapter.StudentSearchAdapter
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.R
import com.telsavio.notification.SendNotificationStudent
import com.telsavio.notification.SessionManger
import com.telsavio.notification.ViewModel.StudentViewModel
import com.telsavio.notification.ui.AdapterClick
import com.facebook.shimmer.ShimmerFrameLayout

class StudentList : Fragment()
{
    /**
     * Assigned in init; it is nullable only until that point.
     */
    private var studentViewModel : StudentViewModel? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_student_lsit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)


    }

    private fun init(view: View) {
        try
        {
            // Hidden because this screen offers neither division filtering nor multi-select.
            requireView().findViewById<TextView>(R.id.filter_but).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.checkAll).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =  View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.studentRecycler).layoutManager = LinearLayoutManager(view.context,RecyclerView.VERTICAL,false)

            // Kept local, since only the listeners and the observer created in init use it.
            val studentAdapter = StudentSearchAdapter(view.context,object : AdapterClick{
                override fun onClick(studentModel: StudentModel) {
                    // GetUser must not return null here, or the tap throws. The try in init does
                    // not cover this callback, which runs later.
                    if(SessionManger(view.context).GetUser()!! == "teacher")
                    {   Log.d("reerere","workinh fine "+studentModel.value)
                        val intent = Intent(view.context,SendNotificationStudent::class.java)
                        // Sends type single with the tapped student as the model extra. That
                        // putExtra call needs StudentModel to be Parcelable or Serializable.
                        intent.putExtra("type","single")
                        intent.putExtra("model",studentModel)
                        intent.putExtra("user","Tts")
                        startActivity(intent)
                    }
                    else
                    {

                        // Same extras as the teacher branch except user, which is AtS for every
                        // role other than teacher.
                        val intent = Intent(view.context,SendNotificationStudent::class.java)
                        intent.putExtra("type","single")
                        intent.putExtra("model",studentModel)
                        intent.putExtra("user","AtS")
                        startActivity(intent)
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
                            // Each keystroke narrows the list through the adapter's filter;
                            // returning false keeps the SearchView's default handling.
                            studentAdapter.getFilter().filter(newText)
                            return false
                        }
                    })

            studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
            studentViewModel!!.init()
            // Observed with viewLifecycleOwner so it stops with the view. If getStudentList
            // returns null, nothing is observed and the shimmer keeps running.
            studentViewModel!!.getStudentList()?.observe(viewLifecycleOwner,{
                if (it != null) {
                    // Sorted by name in reverse order, for example Ravi before Arun, then handed
                    // to the adapter before the shimmer is hidden.
                    studentAdapter.setListItems(ArrayList(it.sortedWith(compareByDescending {it.name })))
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =  View.GONE
                }
            }
            )


        }
        catch (e : java.lang.Exception)
        {
            // Setup failures are logged without the exception details. Callbacks that run later
            // are not covered by this try.
            Log.d("datastudent","Error")
        }

    }




}
