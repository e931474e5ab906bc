/*
 * For a class 15 student, the test tab's question-bank card leads to a choice between board papers
 * and the question bank, and each step is checked through the nav controller's current
 * destination. Board papers lists subjects, and choosing Chemistry starts `BoardPapersActivity`
 * with subject id 12; the test reads the started intent without launching it. The back arrow
 * returns one step each time.
 */
package com.selsatec.iken.tests

import android.view.View
import androidx.navigation.findNavController
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The test tab, its subject list per kind of test, and the question bank choice by class. */
class TestHomeTest : TestsCase() {

    @Test
    fun classesFourteenToSixteenChooseBetweenBoardPapersAndTheQuestionBank() {
        // The class is set before home opens, so the tab is built for class 15.
        val home = openTestTab(cmsClassId = 15)
        val nav = home.findNavController(R.id.nav_host_fragment)
        home.findViewById<View>(R.id.cardViewQuestionBank).performClick()
        idle()
        assertEquals(R.id.QuestionBankSelectionFragment, nav.currentDestination!!.id)
        // The header's back arrow returns to the test tab, whose cards open their screens again.
        StudentHomeActivity.iv_back.performClick()
        idle()
        assertEquals(R.id.nav_test, nav.currentDestination!!.id)
        home.findViewById<View>(R.id.cardViewQuestionBank).performClick()
        idle()
        home.findViewById<View>(R.id.cdBoardPapers).performClick()
        idle()
        val main = home.findViewById<View>(R.id.nav_host_fragment)
        waitUntil { texts(main).contains("Chemistry") }
        click(main, "Chemistry")
        // The intent is only inspected, not launched as `next()` would.
        val next = shadowOf(home).nextStartedActivity
        assertEquals("com.selsatec.iken.student.homeScreen.ui.test.BoardPapersActivity", next.component!!.className)
        assertEquals(12L, next.getLongExtra("subjectId", 0))
        StudentHomeActivity.iv_back.performClick()
        idle()
        // Back from the board papers' subject list returns to the choice, not to the test tab.
        assertEquals(R.id.QuestionBankSelectionFragment, nav.currentDestination!!.id)
        home.findViewById<View>(R.id.cdQuestionBank).performClick()
        idle()
        assertEquals(R.id.TestSubjectFragment, nav.currentDestination!!.id)
    }
}
