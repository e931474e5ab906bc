/*
 * Entry screen for tests, where three cards lead to prepared tests, created tests or the question
 * bank. Each card first pops the back stack to a given destination without removing it, then
 * navigates with a bundle that carries testType and performance set to false. The question bank
 * card branches on the CMS class id stored in GlobalClass. populateUI also makes the status bar
 * transparent and sets the header icons of StudentHomeActivity.
 */
package com.selsatec.iken.student.homeScreen.ui.test

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.student.homeScreen.StudentHomeActivity

class StudentTestSelectionFragment : BaseFragment() {

    // CMS class ids that get the question bank selection screen
    private val allowClasses = arrayOf(14, 15, 16)

    override fun populateUI(root: View, savedInstanceState: Bundle?) {
        // The window setup is skipped when the fragment has no activity.
        activity?.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        }
        val perfomanceTest = root.findViewById<CardView>(R.id.cardViewPrePreparedTest)
        val createTest = root.findViewById<CardView>(R.id.cardViewCreateTest)

        // The "Test" event is pushed each time the UI is populated, and only when
        // BaseActivity.instance is set.
        BaseActivity.instance?.pushEvent("Test")
        perfomanceTest.setOnClickListener {
            // The fragment's view is nullable here, so a click after the view is gone does
            // nothing.
            view?.findNavController()?.popBackStack(R.id.cardViewPrePreparedTest, false)
            val bundle = bundleOf("testType" to "preTest","performance" to false)
            view?.findNavController()?.navigate(R.id.action_StudentTestSelectionFragment_to_TestSubjectFragment,bundle)
        }
        createTest.setOnClickListener {
           view?.findNavController()?.popBackStack(R.id.cardViewPrePreparedTest, false)
            val bundle = bundleOf("testType" to "createTest","performance" to false)
            view?.findNavController()?.navigate(R.id.action_StudentTestSelectionFragment_to_TestSubjectFragment,bundle)
        }
        // The header for this top-level screen shows the menu, header, chat and notification icons
        // and hides back and both filter icons.
        StudentHomeActivity.image_toggle_menu.visibility = View.VISIBLE
        StudentHomeActivity.ivHeader.visibility = View.VISIBLE
        StudentHomeActivity.iv_back.visibility = View.GONE
        StudentHomeActivity.image_filter.visibility = View.GONE
        StudentHomeActivity.image_filterActive.visibility = View.GONE
        StudentHomeActivity.ivChat.visibility = View.VISIBLE
        StudentHomeActivity.ivNotification.visibility = View.VISIBLE

        // Here view is the clicked card; findNavController still finds the controller by walking
        // up from it.
        requireView().findViewById<CardView>(R.id.cardViewQuestionBank).setOnClickListener { view ->
            if(allowClasses.contains(GlobalClass(mBaseContext).cMSClassId)){
                // The stack is popped to the destination with this numeric id, keeping that
                // destination.
                view.findNavController().popBackStack(2131362371, false)
                view.findNavController().navigate(R.id.action_StudentTestSelectionFragment_to_QuestionBankSelectionFragment)
            }else{
                view.findNavController().popBackStack(R.id.cardViewPrePreparedTest, false)
                val bundle = bundleOf("testType" to "questionBank","performance" to false)
                view.findNavController().navigate(R.id.action_StudentTestSelectionFragment_to_TestSubjectFragment,bundle)
            }
        }
    }

    override fun getContentLayoutResId(): Int = R.layout.sudent_test_type_fragment


}
