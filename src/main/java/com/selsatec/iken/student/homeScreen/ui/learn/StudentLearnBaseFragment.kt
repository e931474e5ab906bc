/*
 * Hosts the learn section: a tab bar above a container whose child fragment changes with the
 * selected tab. onCreate copies the two string arguments set by newInstance. populateUI stores the
 * root view, logs a screen event and shows the subject list first. It then swaps between the
 * subject list and homework fragments as tabs are selected.
 */
package com.selsatec.iken.student.homeScreen.ui.learn

import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment

class StudentLearnBaseFragment : BaseFragment() {
    /**
     * Filled only from the arguments in onCreate; they stay null when the fragment is built
     * without newInstance.
     */
    private var param1: String? = null
    private var param2: String? = null

    protected lateinit var rootView : View
    private lateinit var tabLayoutFirstLearn : TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    /**
     * The layout must contain tabLayoutFirstLearn and frame_layout_learn, which populateUI looks
     * up by id.
     */
    override fun getContentLayoutResId(): Int {
       return R.layout.fragment_student_learn_base
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment StudentLearnBaseFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            StudentLearnBaseFragment().apply {
                // Keys come from ARG_PARAM1 and ARG_PARAM2, the same ones onCreate reads back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        this.rootView = rootView
        tabLayoutFirstLearn = rootView.findViewById(R.id.tabLayoutFirstLearn)
        // No event is pushed when getInstance returns null.
        BaseActivity.getInstance()?.pushEvent("Learn/Home")

        var studentLearnSubjectListFragment = StudentLearnSubjectListFragment()

        // Throws IllegalStateException if the fragment is not attached; uses this fragment's child
        // manager, so the children live and are restored with this fragment's view.
        var fragmentManager = childFragmentManager
        var fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any child already in the container, so repeated calls leave only one;
        // commit applies the change asynchronously rather than at once.
        fragmentTransaction.replace(R.id.frame_layout_learn, studentLearnSubjectListFragment)
        fragmentTransaction.commit()

        tabLayoutFirstLearn.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 shows the subject list, and any other position, such as 1, shows
                // homework; each selection builds a new child, so the previous child's state is
                // not kept.
                if(tab.position == 0){
                    var studentLearnSubjectListFragment = StudentLearnSubjectListFragment()
                    var fragmentManager = childFragmentManager
                    var fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout_learn, studentLearnSubjectListFragment)
                    fragmentTransaction.commit()
                }else{
                    var studentLearnHomeworkFragment = StudentLearnHomeworkFragment()
                    var fragmentManager = childFragmentManager
                    var fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout_learn, studentLearnHomeworkFragment)
                    fragmentTransaction.commit()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Reselecting the current tab leaves the existing child in place.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }
}
