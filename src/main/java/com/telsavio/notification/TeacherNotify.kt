/*
 * Hosts the teacher notification screen: a toolbar, one "Teachers" tab and a ViewPager2 filled by
 * TeacherFragmentAdapter. Tab taps set the pager page and page changes select the matching tab,
 * while both the toolbar arrow and the back button start the main activity by class name and
 * finish this one.
 */
package com.telsavio.notification

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.telsavio.notification.Adapter.TeacherFragmentAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_teacher_notify.*

class TeacherNotify : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_notify)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_navigate_before_24)
        setSupportActionBar(toolbar);
        // Shadows the synthetic toolbar property with a lookup of the same id.
        val toolbar = findViewById<Toolbar>(R.id.toolbar);

        toolbar.setNavigationOnClickListener {
            startActivity(
                Intent(
                    this,
                    Class.forName("com.velsarel.eschoolsolution.activity.MainActivity")
                )
            )
            finish()
        }


        val adapter = TeacherFragmentAdapter(supportFragmentManager, lifecycle)
        val pager = teacherTabs
        pager.adapter = adapter

        // The tab count is fixed at one here, while the page count comes from
        // TeacherFragmentAdapter.
        teachTabLayout.addTab(teachTabLayout.newTab().setText("Teachers"))

        teachTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                pager.currentItem = tab.position
            }
        })

        // Keeps the tab strip in step when the user swipes between pages.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                teachTabLayout.selectTab(teachTabLayout.getTabAt(position))
            }
        })
    }

    // Back repeats the toolbar arrow's action instead of the default pop of this activity.
    override fun onBackPressed() {
        startActivity(
            Intent(
                this,
                Class.forName("com.velsarel.eschoolsolution.activity.MainActivity")
            )
        )
        finish()
    }
}
