/*
 * Lists student groups from StudentGroupListViewModel, sorted by name, and opens
 * SendNotificationStudent for the tapped group. The adapter and RecyclerView are set up first,
 * then the view model is initialised and its studentGroups LiveData is observed for the view's
 * lifetime. A non-null results list hides the shimmer placeholder and replaces the adapter's
 * items. A tap reads the user role from SessionManger and passes the group and a role-specific
 * user extra to the next screen.
 */
package com.telsavio.notification.Fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Adapter.StudentGroupListAdapter
import com.telsavio.notification.Models.GroupReesponse
import com.telsavio.notification.Models.ResultsItem
import com.telsavio.notification.R
import com.telsavio.notification.SendNotificationStudent
import com.telsavio.notification.SessionManger
import com.telsavio.notification.ViewModel.StudentGroupListViewModel
import com.telsavio.notification.ui.GroupAdapterClick
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson

class StudentGroups: Fragment() {

    private var studentGrpViewModel: StudentGroupListViewModel? = null

    private var adapter: StudentGroupListAdapter? = null
    val TAG = "StudentGroups"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.student_groups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "current view " + view)
        // An exception during setup is logged instead of crashing the screen. init has its own
        // catch, so this one sees only what escapes it.
        try {
            init(view)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

    }
    private fun init(view: View) {
        try {
            setRecycleView(view)

            // Scoped to this fragment, so the same model instance is returned when the view is
            // recreated while the fragment lives.
            studentGrpViewModel = ViewModelProvider(this).get(StudentGroupListViewModel::class.java)
            studentGrpViewModel!!.init()
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so requireView in the callback has a view to return.
            studentGrpViewModel!!.studentGroups?.observe(
                viewLifecycleOwner,
                { studentGroups: GroupReesponse? ->
                    Log.d(TAG, "get data successfully" + studentGroups)
                    // A null response or null results leaves the shimmer running and the list
                    // unchanged.
                    if (studentGroups?.results != null) {
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerGrp).stopShimmerAnimation()
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerGrp).visibility = View.GONE
                        // Null entries are dropped, then the comparator with swapped parameters
                        // sorts groupName descending, so names B, A, C become C, B, A.
                        var  alllist = studentGroups.results.filterNotNull()
                        alllist = alllist.sortedWith(Comparator { o2, o1 -> compareValues(o1.groupName, o2.groupName) })
                        adapter?.setGroupList(alllist)
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerGrp).stopShimmerAnimation()
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerGrp).visibility = View.GONE
                    }

                }
            )

        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    private fun setRecycleView(view : View) {

            this.adapter = StudentGroupListAdapter(object : GroupAdapterClick {
                override fun onClick(model: ResultsItem) {
                    val session = SessionManger(view.context)

                    Log.d(TAG, "${session.GetUser()}")
                    // The role must equal teacher or Admin exactly, and any other value makes the
                    // tap do nothing. The two branches differ only in the user extra.
                    if (session.GetUser() == "teacher"){
                        val tap = Gson()
                        val userDetails = tap.toJson(model)
                        Log.d(TAG, userDetails)
                        val intent = Intent(context, SendNotificationStudent::class.java)
                        intent.putExtra("type", "group")
                        // The group is put into the intent directly, so ResultsItem must be
                        // Parcelable or Serializable for putExtra to accept it. The Gson JSON is
                        // only logged.
                        intent.putExtra("model", model)
                        intent.putExtra("user", "Tts")
                        startActivity(intent)
                    }else if(session.GetUser() == "Admin"){
                        val tap = Gson()
                        val userDetails = tap.toJson(model)
                        Log.d(TAG, userDetails)
                        val intent = Intent(context, SendNotificationStudent::class.java)
                        intent.putExtra("type", "group")
                        intent.putExtra("model", model)
                        intent.putExtra("user", "AtS")
                        startActivity(intent)
                    }

                }
            })

            requireView().findViewById<RecyclerView>(R.id.studentGrps).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.studentGrps).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    }


}
