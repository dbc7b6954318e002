/*
 * Supplies the two pages of a ViewPager2 tab host: page 0 is a new NotificationRecieved fragment
 * and page 1 a new NotificationSent fragment, each built when the pager asks for it.
 */
package com.telsavio.notification.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telsavio.notification.Fragments.NotificationRecieved
import com.telsavio.notification.Fragments.NotificationSent

class NotifcationFragmentAdapter(fragmentManager: FragmentManager, val lifecycle: Lifecycle): FragmentStateAdapter(fragmentManager, lifecycle)
{
    override fun createFragment(position: Int): Fragment {
        // Positions past 1 do not arrive while getItemCount returns 2; the else branch only makes
        // the when exhaustive.
        return when(position){
            0 -> NotificationRecieved()
            1 -> NotificationSent()
            else -> NotificationSent()
        }
    }
    override fun getItemCount(): Int {
        return 2
    }

}
