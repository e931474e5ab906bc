/*
 * Supplies the chat pager's pages. Position 0 builds a new TeacherChatFragment and every other
 * position a ParentChatFragment. There are tabCount pages in all, and only the page on screen is
 * resumed.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.selsatec.iken.student.homeScreen.ui.chat.fragments.ParentChatFragment
import com.selsatec.iken.student.homeScreen.ui.chat.fragments.TeacherChatFragment

/**
 * The chat screen's pages, in the order of its tabs: teachers, then parents.
 */
class TabsAdapter(fm: FragmentManager, private val tabCount: Int) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> TeacherChatFragment()
            else -> ParentChatFragment()
        }
    }

    override fun getCount(): Int {
        return tabCount
    }
}
