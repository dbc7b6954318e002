/*
 * Supplies ViewPager2 pages as fragments; getItemCount reports one page, so only position 0 is
 * requested, and every position yields a new TeacherList.
 */
package com.telsavio.notification.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telsavio.notification.Fragments.TeacherList

class TeacherFragmentAdapter(fragmentManager: FragmentManager, val lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {

            0 -> TeacherList()
            1 -> TeacherList()
            else -> TeacherList()
        }
    }

    override fun getItemCount(): Int {
        return 1
    }
}
