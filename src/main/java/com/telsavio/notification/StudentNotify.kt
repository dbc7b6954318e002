/*
 * Hosts the student notification screen: a toolbar, a tab strip and a ViewPager2 filled by
 * StudentFragmentAdapter. onCreate reads the role from SessionManger, adds one tab for "teacher",
 * two for "Admin" and none otherwise, and gives the adapter the same count so tabs and pages line
 * up. Tab taps move the pager and page swipes select the matching tab. Other roles than teacher
 * get a menu opening AddStudentToGroup.
 */
package com.telsavio.notification

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.telsavio.notification.Adapter.StudentFragmentAdapter
import com.telsavio.notification.ViewModel.FilterViewModel
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_student_notify.*

class StudentNotify : AppCompatActivity() {
    private val TAG = "StudentNotify"
    // Created in onCreate; onCreateOptionsMenu reads it with a safe call.
    private  var session : SessionManger? = null
    private lateinit var viewModel: FilterViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_notify)
        // Scoped to this activity, so the same FilterViewModel instance survives configuration
        // changes.
        viewModel = ViewModelProvider(this).get(FilterViewModel::class.java)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_navigate_before_24)
        setSupportActionBar(toolbar);
        // Shadows the synthetic toolbar property with a lookup of the same id.
        val toolbar = findViewById<Toolbar>(R.id.toolbar);
        toolbar.setNavigationOnClickListener {
            goBack()
        }
        session = SessionManger(this)
            // Teachers only see the students tab, admins also get the groups tab
            val totalCount: Int
            // Roles are compared exactly and case-sensitively, so "Teacher" or "admin" fall
            // through to the zero-tab branch.
            if(session!!.GetUser() =="teacher") {
                stutabLayout.addTab(stutabLayout.newTab().setText("Students"))
                totalCount = 1
            }
            else if(session!!.GetUser() == "Admin" ) {
                stutabLayout.addTab(stutabLayout.newTab().setText("Students"))
                stutabLayout.addTab(stutabLayout.newTab().setText("Groups"))
                totalCount = 2
            }
            else
                totalCount = 0


            val adapter = StudentFragmentAdapter(
                supportFragmentManager,
                lifecycle,
                totalCount,
            )
            val pager = studentTabs
            pager.adapter = adapter
            stutabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    pager.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    pager.currentItem = tab.position
                }
            })
            // Selecting a tab that is already selected fires onTabReselected, which sets the same
            // currentItem, so the two listeners do not loop.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    stutabLayout.selectTab(stutabLayout.getTabAt(position))
                }
            })

    }

    fun onClick(v:View){
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, 0);
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false shows no menu for teachers; every other role, including unknown ones,
        // gets student_menu.
        if(session?.GetUser() == "teacher")

            return false
        else {
            val inflater: MenuInflater = menuInflater
            inflater.inflate(R.menu.student_menu, menu)
            return true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.groupStu -> {
                startActivity(Intent(this, AddStudentToGroup::class.java))
            }

            else -> {
            }
        }
        // Returns true for every item, so unmatched items are also reported as handled.
        return true
    }

    private fun goBack(){
        // Class.forName throws ClassNotFoundException if that class is not in the app; finish
        // removes this screen from the back stack.
        startActivity(Intent(this, Class.forName("com.velsarel.eschoolsolution.activity.MainActivity")))
        finish()
    }

    override fun onBackPressed() {
        goBack()
    }

}
