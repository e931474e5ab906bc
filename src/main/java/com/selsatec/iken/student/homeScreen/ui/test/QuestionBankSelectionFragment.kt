/*
 * Lets the student choose between board papers and the question bank, and passes the choice to the
 * subject screen as the "testType" argument. populateUI sets the shared header icons held
 * statically on StudentHomeActivity, hiding the menu and filter icons and showing back.
 */
package com.selsatec.iken.student.homeScreen.ui.test

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.student.homeScreen.StudentHomeActivity

class QuestionBankSelectionFragment : BaseFragment() {

    override fun populateUI(view: View, savedInstanceState: Bundle?) {
        StudentHomeActivity.image_toggle_menu.visibility = View.GONE
        StudentHomeActivity.image_filter.visibility = View.GONE
        StudentHomeActivity.image_filterActive.visibility = View.GONE
        StudentHomeActivity.iv_back.visibility = View.VISIBLE
        // The header back icon pops this fragment through the NavController.
        StudentHomeActivity.iv_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Back pops this fragment off the NavController's stack.
                view.findNavController().popBackStack()
            }
        })
        requireView().findViewById<CardView>(R.id.cdBoardPapers).setOnClickListener {
            // The stack is popped to the destination with this numeric id, keeping that
            // destination (inclusive is false), before navigating to the subject screen with
            // "boardPaper".
            view.findNavController().popBackStack(2131362391, false)
            val bundle = bundleOf("testType" to "boardPaper")
            view.findNavController().navigate(R.id.action_QuestionBankSelectionFragment_to_TestSubjectFragment,bundle)
        }

        requireView().findViewById<CardView>(R.id.cdQuestionBank).setOnClickListener {
            // Same pop-then-navigate order as the board papers card, but with testType
            // "questionBank".
            view.findNavController().popBackStack(2131362394, false)
            val bundle = bundleOf("testType" to "questionBank")
            view.findNavController().navigate(R.id.action_QuestionBankSelectionFragment_to_TestSubjectFragment,bundle)
        }
    }

    override fun getContentLayoutResId(): Int = R.layout.fragment_student_question_bank_options
}
