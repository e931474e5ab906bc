/*
 * Supplies a pager with one ViewSolutionListFragment per result. getItem builds a new fragment and
 * passes it an argument bundle, and getCount returns the list size so that pages match results one
 * to one.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.ViewSolutionListFragment
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestViewSolutionResponse

class ViewSolutionAdapter(fm: FragmentManager, var result: List<TestViewSolutionResponse.Results> ) : FragmentStatePagerAdapter(fm) {

    /**
     * The bundle holds the result under "param", its index and the list size. For example, page 2
     * of 5 results gets position 2 and resultSize 5.
     */
    override fun getItem(position: Int): Fragment {
        val fragment: Fragment = ViewSolutionListFragment()
        val bundle = Bundle()
        bundle.putParcelable("param",  result.get(position))
        bundle.putInt("position",  position)
        bundle.putInt("resultSize",  result.size)
        fragment.setArguments(bundle)
        return fragment
    }

    override fun getCount(): Int {
        return result.size
    }
  }
