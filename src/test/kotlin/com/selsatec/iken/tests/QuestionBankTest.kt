/*
 * Checks the question bank reached from the test tab's card for the default class 13. The chapter
 * list disables a chapter that has no questions, and the bank pages through a chapter's questions,
 * disabling previous on the first page and next on the last. A second test opens the bank directly
 * on Light and expects its empty state.
 */
package com.selsatec.iken.tests

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.QuestionBankActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreparedChapterListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The question bank, from the test tab of a class without board papers. */
class QuestionBankTest : TestsCase() {

    /**
     * The text of the view with that id, as a String.
     */
    private fun shown(a: QuestionBankActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun theQuestionBankOfAChapterOpensAndPages() {
        val home = openPhysics(R.id.cardViewQuestionBank)
        val chapters = next(home) as PreparedChapterListActivity
        val list = chapters.findViewById<RecyclerView>(R.id.recyclerViewChapter)
        // Both chapter rows, Motion and Light, must be bound before their enabled state is read.
        waitUntil { list.childCount == 2 }
        // Light has no questions: its row does not take taps.
        assertEquals(listOf(true, false), (0 until 2).map { list.getChildAt(it).findViewById<View>(R.id.linearMain).isEnabled })
        click(list, "Motion")
        val bank = next(chapters) as QuestionBankActivity
        assertEquals("Motion", shown(bank, R.id.tvTitle))
        // The questions load asynchronously; "1/2" means the first of Motion's two questions.
        waitUntil { shown(bank, R.id.textViewTotalQuestion) == "1/2" }
        assertEquals("Prove that sqrt(3) is irrational.", shown(bank, R.id.textViewQuestion))
        assertEquals("Assume sqrt(3) = p/q in lowest terms; then 3 divides p and q, a contradiction.", shown(bank, R.id.textViewSolutions))
        // Previous is off on the first question.
        assertFalse(bank.findViewById<View>(R.id.btnPrevious).isEnabled)
        bank.findViewById<View>(R.id.btnNext).performClick()
        waitUntil { shown(bank, R.id.textViewTotalQuestion) == "2/2" }
        assertEquals("Find the HCF of 96 and 404 by prime factorisation.", shown(bank, R.id.textViewQuestion))
        // Next is off on the last question.
        assertFalse(bank.findViewById<View>(R.id.btnNext).isEnabled)
    }

    @Test
    fun aChapterWithoutQuestionsSaysSo() {
        signIn()
        // Opened straight on chapter 102, Light, which has no questions, after signing in.
        val bank = launch(QuestionBankActivity::class.java, Intent(RuntimeEnvironment.getApplication(), QuestionBankActivity::class.java)
            .putExtra("subjectId", 11).putExtra("chapterId", 102).putExtra("chapterName", "Light"))
        // The progress bar hides once the load finishes, and only then is the empty state checked.
        waitUntil { bank.findViewById<View>(R.id.progressQuestion).visibility == View.GONE }
        assertEquals(View.VISIBLE, bank.findViewById<View>(R.id.textViewNoQuestion).visibility)
        assertEquals(View.GONE, bank.findViewById<View>(R.id.scrollView).visibility)
    }
}
