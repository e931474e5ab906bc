/*
 * Checks the pre-prepared test flow: a chapter's list of tests, the instructions, the paged
 * question screen with its countdown, submission, highlights, solutions, and the review offered
 * afterwards on the list. Most tests skip the early screens through `openQuestions()`, which hands
 * the question screen test 1 with its three questions and five minutes. Answers go through
 * `TestsCase.answer(q, counter, option, button)`, which finds a page by its "n/total" counter.
 * Scores are checked both on screen and in the backend's record of taken tests. Other cases cover
 * the pause, reporting a question, the time running out, a stop and restart of the activity, and a
 * backend that has stopped.
 */
package com.selsatec.iken.tests

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreTestHighlightsActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreparedTestActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.TestInstructionActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.TestQuestionActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.ViewSolutionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.reportBottomSheet.ReportBottomSheet

/** A pre-prepared test from the test tab: chapter, instructions, questions, submit, highlights, solutions. */
class PreparedTestTest : TestsCase() {

    @Test
    fun aTestIsTakenSubmittedScoredAndReviewed() {
        val tests = openMotionTests()
        val instructions = next(tests) as TestInstructionActivity
        // The instructions show the test's title, its 3 questions and its 5 minutes.
        assertEquals(listOf("Real Numbers Test 1", "3", "5"), listOf(R.id.testTitle, R.id.textViewQuestion, R.id.textViewTime).map { instructions.findViewById<TextView>(it).text.toString() })
        instructions.findViewById<View>(R.id.startTest).performClick()
        val q = next(instructions) as TestQuestionActivity
        assertEquals("What is the HCF of 12 and 18?", page(q, "1/3").findViewById<TextView>(R.id.textViewQuestion).text.toString())
        val clock = q.findViewById<TextView>(R.id.textViewTime)
        // Reads the "m:ss" clock as seconds, for example "4:55" gives 4*60+55 = 295.
        fun seconds() = clock.text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        val started = seconds()
        assertTrue(started in 290..299)   // the test's 5 minutes, counting down
        idleFor(60_000)
        // Sixty seconds of idling take exactly 60 off the countdown.
        assertEquals(started - 60, seconds())
        answer(q, "1/3", 2, R.id.next)   // right
        answer(q, "2/3", 1, R.id.next)   // wrong
        // Skipping the last page submits the test.
        page(q, "3/3").findViewById<View>(R.id.skip).performClick()
        idle()
        val highlights = next(q) as PreTestHighlightsActivity
        assertEquals("1/3", highlights.findViewById<TextView>(R.id.textViewCorrectAnswer).text.toString())
        waitUntil { highlights.studentTestId != 0 }
        val taken = com.selsatec.iken.backend.TakenTests.of(backend).all.single()
        // One question each was right, wrong and skipped.
        assertEquals(listOf(1, 1, 1), listOf("questions_correct", "questions_incorrect", "questions_skipped").map { taken.results.get(it).asInt })
        // Waits for the app's local completed-test row, formatted "test_id/review_id" (empty while
        // no row exists), to hold test 1 with the server's student test id as its review id.
        waitUntil { onDb { db.openHelper.readableDatabase.query("select test_id, review_id from table_completed_test where student_id = ?", arrayOf<Any>(studentId)).use { c -> if (c.moveToFirst()) "${c.getLong(0)}/${c.getLong(1)}" else "" } } == "1/${taken.studentTestId}" }
        highlights.findViewById<View>(R.id.btnViewSolution).performClick()
        val solutions = next(highlights) as ViewSolutionsActivity
        val tabs = solutions.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // One solution tab per question, 3 in all.
        waitUntil { tabs.tabCount == 3 }
        settleUntil(3000) { texts(solutions.window.decorView).contains("12 = 2x2x3 and 18 = 2x3x3 share 2x3 = 6.") }
        // Back on the list, the taken test offers its review: the stored result's highlights.
        val again = launch(PreparedTestActivity::class.java, tests.intent)
        val rows = again.findViewById<RecyclerView>(R.id.recyclerViewChooseTest)
        // The retake/review links appear once the list knows that the test was taken.
        waitUntil { rows.childCount == 1 && rows.getChildAt(0).findViewById<View>(R.id.linearRetakeReview).visibility == View.VISIBLE }
        rows.getChildAt(0).findViewById<View>(R.id.textViewReview).performClick()
        val review = next(again) as PreTestHighlightsActivity
        // The review shows the stored score, the same "1/3" as right after the test.
        waitUntil { review.findViewById<TextView>(R.id.textViewCorrectAnswer).text.toString() == "1/3" }
    }

    @Test
    fun theSolutionsWaitForTheServersAnswer() {
        val q = openQuestions()
        // The first two pages are answered as in the full test, right and then wrong.
        answer(q, "1/3", 2, R.id.next)
        answer(q, "2/3", 1, R.id.next)
        // The server is out of reach when the result goes: no student test id comes back.
        backend.stop()
        page(q, "3/3").findViewById<View>(R.id.skip).performClick()
        idle()
        val highlights = next(q) as PreTestHighlightsActivity
        // Gives the failed submission time to settle before the button is checked.
        idleFor(1000)
        // With no student test id the solutions cannot be opened, so the button stays unclickable.
        assertFalse(highlights.findViewById<View>(R.id.btnViewSolution).isClickable)
    }

    /** The question screen as the instructions open it, for test 1 (3 questions, 5 minutes). */
    private fun openQuestions(): TestQuestionActivity {
        // The question screen is launched directly, so sign-in comes first.
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), TestQuestionActivity::class.java).putExtra("testId", 1)
            .putExtra("minutes", 5).putExtra("subjectId", 11).putExtra("testName", "Real Numbers Test 1")
            .putExtra("subjectName", "Physics").putExtra("questions", 3)
        return launch(TestQuestionActivity::class.java, intent)
    }

    @Test
    fun anAnswerIsAskedForAndRefusedWhileTheTimerIsPaused() {
        val q = openQuestions()
        val first = page(q, "1/3")
        // Pressing next with no option ticked leaves the page and shows the error on it.
        first.findViewById<View>(R.id.next).performClick()
        assertEquals("Select Answer", first.findViewById<TextView>(R.id.textViewErrorMessage).text.toString())
        q.findViewById<View>(R.id.imageViewPause).performClick()
        // The clock text at the moment of the pause, compared again after ten idle seconds.
        val paused = q.findViewById<TextView>(R.id.textViewTime).text.toString()
        answer(q, "1/3", 2, R.id.next)
        // While paused, the answer is refused with this toast and the pager stays on "1/3", which
        // the next `answer` call relies on.
        assertEquals(q.getString(R.string.startTimer), ShadowToast.getTextOfLatestToast())
        idleFor(10_000)
        assertEquals(paused, q.findViewById<TextView>(R.id.textViewTime).text.toString())
        q.findViewById<View>(R.id.imageViewPlay).performClick()
        answer(q, "1/3", 2, R.id.next)
        page(q, "2/3")
        // One of three questions answered shows as 33%.
        assertEquals("33%", q.findViewById<TextView>(R.id.totalProgress).text.toString())
    }

    @Test
    fun aQuestionIsReported() {
        val q = openQuestions()
        page(q, "1/3").findViewById<View>(R.id.report).performClick()
        idle()
        // `single()` asserts that exactly one report sheet is attached.
        val sheet = q.supportFragmentManager.fragments.filterIsInstance<ReportBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.textViewOtherReason).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        // Submitting with an empty reason sets an error on the field.
        assertEquals("Enter Reason", dialog.findViewById<EditText>(R.id.ed_reason).error.toString())
        dialog.findViewById<EditText>(R.id.ed_reason).setText("Two options are right")
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Thank you, the question was reported" }
        // The backend logged exactly one report, for question 101 (the first page) with the reason
        // typed.
        assertEquals(listOf("question 101 reported: Other reason Two options are right"), backend.log.filter { it.contains("reported") })
    }

    @Test
    fun whenTheTimeIsUpTheUnansweredQuestionsAreSubmittedAsSkipped() {
        val q = openQuestions()
        answer(q, "1/3", 2, R.id.next)
        page(q, "2/3")
        // Five minutes of idling use up the whole test time, which opens the time-up dialog.
        idleFor(5 * 60_000L)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnTimeSubmit).performClick()
        val highlights = next(q) as PreTestHighlightsActivity
        assertEquals("1/3", highlights.findViewById<TextView>(R.id.textViewCorrectAnswer).text.toString())
        waitUntil { highlights.studentTestId != 0 }
        val taken = com.selsatec.iken.backend.TakenTests.of(backend).all.single()
        // The two questions never answered are submitted as skipped: 1 right, 0 wrong, 2 skipped.
        assertEquals(listOf(1, 0, 2), listOf("questions_correct", "questions_incorrect", "questions_skipped").map { taken.results.get(it).asInt })
    }

    @Test
    fun theClockRunsOnAfterAnotherScreenWasInFront() {
        val q = openQuestions()
        page(q, "1/3")
        val clock = q.findViewById<TextView>(R.id.textViewTime)
        fun seconds() = clock.text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        // Stopping and restarting the activity mimics another screen coming in front and leaving.
        stop(q)
        restart(q)
        val before = seconds()
        idleFor(60_000)
        // The countdown still moves by exactly 60 seconds in 60 seconds after the restart.
        assertEquals(before - 60, seconds())
    }
}
