/*
 * Shows notifications in two tabs, Received and Sent, with the pages supplied by
 * NotifcationFragmentAdapter through a ViewPager2. Two listeners keep the tabs and pages in step:
 * choosing a tab moves the pager, and swiping the pager selects the tab. Tab positions are used as
 * page indices, so the order in which tabs are added must match the adapter's page order. Both the
 * toolbar's back icon and the system back go to another package's MainActivity and close this
 * screen.
 */
package com.telsavio.notification

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.telsavio.notification.Adapter.NotifcationFragmentAdapter
import com.google.android.material.tabs.TabLayout

class NotificationHistoryNewModule : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_histrory_notification_new_module)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_baseline_navigate_before_24)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The toolbar's back icon runs the same custom back handling as the system back button.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // bind tabbed activity with viewpager adapter for fragment

        // binding tablayout with view pager to listen the ui change on based on curent position
        findViewById<TabLayout>(R.id.stutabLayout).addTab(
            findViewById<TabLayout>(R.id.stutabLayout).newTab().setText("Received")
        )
        // Added second, so Sent is position 1 and maps to page 1.
        findViewById<TabLayout>(R.id.stutabLayout).addTab(
            findViewById<TabLayout>(R.id.stutabLayout).newTab().setText("Sent")
        )

        val adapter =
            NotifcationFragmentAdapter(supportFragmentManager, lifecycle)
        val viewpager = findViewById<ViewPager2>(R.id.studentTabs)
        viewpager.adapter = adapter
        // on tab change, based on tab change, the view will be updated
        findViewById<TabLayout>(R.id.stutabLayout)
            .addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // tab is assumed non-null; its position is used directly as the page index.
                    viewpager.currentItem = tab!!.position
                }
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    viewpager.currentItem = tab!!.position
                }
            })

        viewpager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps the tab strip in step when the user swipes between pages instead of
                    // tapping a tab.
                    findViewById<TabLayout>(R.id.stutabLayout)
                      .selectTab(
                            (findViewById<TabLayout>(R.id.stutabLayout)
                        .getTabAt(position))
                      )
                }
            })
    }
    override fun onBackPressed() {
        // The target is looked up by name at runtime and throws ClassNotFoundException if that
        // class is absent. finish then takes this screen off the back stack.
        startActivity(Intent(this,Class.forName("com.velsarel.eschoolsolution.activity.MainActivity")))
        finish()
    }
}
