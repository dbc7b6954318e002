/*
 * Shows teachers in a searchable vertical list fed by TeacherViewModel, and opens
 * SendNotificationStudent for the teacher tapped. onViewCreated passes the view to init, which
 * sets up the layout manager, adapter and search box before it observes the view model's list, so
 * the adapter exists when the first list arrives. A null or empty list keeps the shimmer
 * placeholder animating. A non-empty list is sorted, given to the adapter, and the shimmer is
 * hidden.
 */
package com.telsavio.notification.Fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Adapter.TeacherListAdapter
import com.telsavio.notification.Models.TeacherListObjectItem
import com.telsavio.notification.R
import com.telsavio.notification.SendNotificationStudent
import com.telsavio.notification.ViewModel.TeacherViewModel
import com.telsavio.notification.ui.TeacherAdapterClick
import com.facebook.shimmer.ShimmerFrameLayout

class TeacherList : Fragment() {

    private val TAG: String = "TeacherList"

    /**
     * Scoped to the fragment, so it outlives view recreation; it is assigned and initialised in
     * init before the list is observed.
     */
    private var teacherViewModel: TeacherViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_list, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }
    private fun init(view: View){
        // Any exception, such as a !! on a view missing from the layout, is logged in the catch
        // and leaves every later setup step undone.
        try{
            getView()?.findViewById<RecyclerView>(R.id.teacherRecycler)!!.layoutManager = LinearLayoutManager(view.context,RecyclerView.VERTICAL,false)
            val itemclickListener = object : TeacherAdapterClick{
                override fun onClick(model: TeacherListObjectItem) {
                    // The tapped item goes as the "model" extra, along with fixed "type" and
                    // "user" strings.
                    val intent = Intent(view.context, SendNotificationStudent::class.java)
                    intent.putExtra("type","single")
                    intent.putExtra("model", model)
                    intent.putExtra("user","AtT")
                    startActivity(intent)
                }

                override fun onLongPress(pos: Int) {
                    TODO("Not yet implemented")
                }

            }
            val adapter = TeacherListAdapter(itemclickListener,view.context)
            getView()?.findViewById<RecyclerView>(R.id.teacherRecycler)!!.adapter = adapter


            getView()?.findViewById<SearchView>(R.id.teacherSearch)!!.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Each keystroke refilters the adapter, and returning false leaves
                    // SearchView's own handling in place.
                    adapter.filter.filter(newText)
                    return false
                }
            })
            teacherViewModel = ViewModelProvider(this).get(TeacherViewModel::class.java)
            teacherViewModel!!.init()
            // Observing with viewLifecycleOwner removes this observer when the view is destroyed,
            // so a recreated view gets a fresh observer without duplicates.
            teacherViewModel!!.getTeacherList()?.observe(viewLifecycleOwner, Observer {
                Log.d(TAG,"teacher list size"+it?.size)
                if(it != null){
                    if(it.isEmpty()){
                        getView()?.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.startShimmerAnimation()
                        getView()?.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.setVisibility(View.VISIBLE)
                    }else{
                        // descending order by name
                        val sorted = it.sortedWith(object : Comparator<TeacherListObjectItem>{
                            // The swapped arguments to compareValues give descending order:
                            // compare(Ann, Bob) evaluates compareValues("Bob", "Ann"), which is
                            // positive, so the result is Bob then Ann.
                            override fun compare(prevstname: TeacherListObjectItem, currstname: TeacherListObjectItem): Int {
                                val str1 = prevstname.name
                                val str2 = currstname.name
                                return compareValues(str2,str1)
                            }
                        })

                        // sortedWith returns a new list, which is copied into an ArrayList for the
                        // adapter; the shimmer stops only after the data is set.
                        adapter.setListItems(ArrayList(sorted))
                        getView()?.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.stopShimmerAnimation()
                        getView()?.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.setVisibility(View.GONE)
                    }
                }else{
                    getView()?.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.startShimmerAnimation()
                    getView()?.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)!!.setVisibility(View.VISIBLE)

                }
            })


        }catch (e: Exception){
            Log.d("datastudent","Error"+e)
        }
    }
}
