/*
 * Builds the pages of the student screen's ViewPager2, with the page count set by the caller: page
 * 0 is StudentList, page 1 StudentGroups, and any other position falls back to StudentList.
 */
package com.telsavio.notification.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telsavio.notification.Fragments.StudentGroups
import com.telsavio.notification.Fragments.StudentList

class  StudentFragmentAdapter(fragmentManager: FragmentManager, val lifecycle: Lifecycle,val num:Int):
    FragmentStateAdapter(fragmentManager,lifecycle){
    override fun getItemCount(): Int {
        // With num 0 the pager holds no pages; with 1 it holds only StudentList.
        return num
    }

    override fun createFragment(position: Int): Fragment {
        return when(position) {
            0 -> StudentList()
            1 -> StudentGroups()
            else -> StudentList()
        }
    }


}
