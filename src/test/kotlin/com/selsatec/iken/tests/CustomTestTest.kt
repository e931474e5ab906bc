/*
 * Walks the custom-test flow screen by screen, reaching each activity with `next()` from the one
 * before it, and checks what each screen shows for Physics. The first test chooses a chapter,
 * difficulty, question count and time, skips the challenge, answers two questions, then compares
 * the highlights and statistics with the result the backend stored. The second checks the toasts
 * raised when a choice is missing, and the overlay shown on a difficulty that has no questions.
 * The third launches the question screen directly, with `globalClass` filled in by hand, then
 * pauses it and leaves it through its exit dialog.
 */
package com.selsatec.iken.tests

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.CustomTestQuestionActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.HighlightsActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.SelectQuestionActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.StartTestActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.StatisticsActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.TestChapterActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.ChallengeFriendActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A test of the student's own making: chapters, difficulty, questions and time, then taken, scored and its statistics shown. */
class CustomTestTest : TestsCase() {

    @Test
    fun aCustomTestIsMadeTakenAndScored() {
        val home = openPhysics(R.id.cardViewCreateTest)
        val chapters = next(home) as TestChapterActivity
        val chapterList = chapters.findViewById<RecyclerView>(R.id.recyclerViewChapter)
        // The chapter rows must be bound before `chooseChapter` can find "Motion" by its text; the
        // two rows are Motion and Light, the chapters these tests use.
        waitUntil { chapterList.childCount == 2 }
        val difficulty = chooseChapter(chapters, "Motion")
        // Motion holds easy, medium and hard questions: no card is disabled.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.relativeDisableEasy, R.id.relativeDisableMedium, R.id.relativeDisableHard).map { difficulty.findViewById<View>(it).visibility })
        difficulty.findViewById<View>(R.id.cardViewEasy).performClick()
        val select = next(difficulty) as SelectQuestionActivity
        val counts = select.findViewById<RecyclerView>(R.id.recyclerViewQuestion)
        // Motion's easy questions give a single count row, "2", so the question screen later pages
        // "1/2" and "2/2", which `answer(q, first, second)` expects.
        settleUntil { counts.childCount == 1 }
        assertEquals(listOf("2"), rows(counts).map { it.findViewById<TextView>(R.id.textViewQuestionNo).text.toString() })
        rows(counts)[0].findViewById<View>(R.id.relative_main).performClick()
        // The first time row is the one the start screen reads back as "10" below.
        rows(select.findViewById(R.id.recyclerViewTime))[0].findViewById<View>(R.id.relativeMain).performClick()
        select.findViewById<View>(R.id.next).performClick()
        val friends = next(select) as ChallengeFriendActivity
        friends.findViewById<View>(R.id.relativeSkip).performClick()
        val start = next(friends) as StartTestActivity
        // The start screen repeats the count and the time chosen on the select screen.
        assertEquals(listOf("2", "10"), listOf(R.id.textViewQuestion, R.id.textViewTime).map { start.findViewById<TextView>(it).text.toString() })
        start.findViewById<View>(R.id.next).performClick()
        val q = next(start) as CustomTestQuestionActivity
        answer(q, R.id.checkboxOption2, R.id.checkboxOption1)   // 6: right, 1/2: wrong
        // "1/2" is one right answer out of two.
        val highlights = next(q) as HighlightsActivity
        assertEquals("1/2", highlights.findViewById<TextView>(R.id.textViewCorrectAnswer).text.toString())
        // The student test id comes back from the server after submission, so the backend's record
        // is read only once it is set.
        waitUntil { highlights.studentTestId != 0 }
        // `single()` fails if the backend recorded no taken test or more than one.
        val taken = com.selsatec.iken.backend.TakenTests.of(backend).all.single()
        // Both questions were answered, so none counts as skipped.
        assertEquals(listOf(1, 1, 0), listOf("questions_correct", "questions_incorrect", "questions_skipped").map { taken.results.get(it).asInt })
        highlights.findViewById<View>(R.id.btnViewStatistics).performClick()
        // The attempted count includes both answered questions, and the accuracy is 1 right of 2,
        // that is 50%.
        val statistics = next(highlights) as StatisticsActivity
        // Easy questions right out of all the questions.
        assertEquals(listOf("Questions Attempted: 2", "50%"), listOf(R.id.textViewTotalAttempted, R.id.finalAccuracy).map { statistics.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aChapterMustBeChosenAndADifficultyWithoutQuestionsIsDisabled() {
        val chapters = openPhysicsChapters()
        val chapterList = chapters.findViewById<RecyclerView>(R.id.recyclerViewChapter)
        waitUntil { chapterList.childCount == 2 }
        // With no chapter ticked, pressing next only raises this toast.
        chapters.findViewById<View>(R.id.next).performClick()
        assertEquals("Select Chapter", ShadowToast.getTextOfLatestToast())
        val difficulty = chooseChapter(chapters, "Light")
        // Light has one easy and one medium question, and no hard one.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.relativeDisableEasy, R.id.relativeDisableMedium, R.id.relativeDisableHard).map { difficulty.findViewById<View>(it).visibility })
        difficulty.findViewById<View>(R.id.cardViewMedium).performClick()
        val select = next(difficulty) as SelectQuestionActivity
        // Neither a count nor a time was chosen, so the toast asks for both.
        select.findViewById<View>(R.id.next).performClick()
        assertEquals("Select Question And Time", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTestWhoseQuestionsNeverCameCanBePausedAndLeft() {
        // The activity is launched directly rather than from home, so the student must be signed
        // in first.
        signIn()
        // Light has no hard question: the server refuses the request and no clock starts.
        globalClass.subjectQuestion = SubjectQuestionModel().apply {
            // These fields stand in for what the chapter and difficulty screens would have stored,
            // here Light (chapter 102) with 1 question and a time of 10.
            subjectId = 11; subjectName = "Physics"; chapterIds = "102"; chapterNames = "Light"; totalQuestion = 1; totalTime = 10
        }
        globalClass.testType = "hard"
        // The "Skip" extra matches what the skip on the challenge screen passes on.
        val q = launch(CustomTestQuestionActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CustomTestQuestionActivity::class.java)
            .putExtra("ChallengeOrSkip", "Skip"))
        // The hidden progress bar marks that the refused request has been answered.
        waitUntil { q.findViewById<View>(R.id.questionProgress).visibility == View.GONE }
        // Pausing swaps the pause icon for play, even though no clock started.
        q.findViewById<View>(R.id.imageViewPause).performClick()
        assertEquals(View.VISIBLE, q.findViewById<View>(R.id.imageViewPlay).visibility)
        q.onBackPressed()
        // Back opens a confirmation dialog, and its yes button ends the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        assertTrue(q.isFinishing)
    }
}
