package com.selsatec.iken.tests

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selsatec.iken.R
import com.selsatec.iken.SignedInTestCase
import com.selsatec.iken.findShown
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.DifficultyActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.TestChapterActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreparedChapterListActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreparedTestActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.TestQuestionActivity
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A logged-in student (backend account, token, GlobalClass, Room row) and view helpers for the test screens. */
@Config(qualifiers = "w1000dp-h2000dp")
abstract class TestsCase : SignedInTestCase() {
    override var cmsClassId = 13

    /** Clicks the view showing [text], or its nearest ancestor that listens for clicks. */
    fun click(root: View, text: String) {
        var v: View = findShown(root, text) ?: throw AssertionError("no view shows \"$text\" in ${texts(root)}")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /** From the start: home, then the test tab, for a student of the given CMS class. */
    fun openTestTab(cmsClassId: Int = 13): StudentHomeActivity {
        this.cmsClassId = cmsClassId
        val home = openHome()
        home.findViewById<BottomNavigationView>(R.id.nav_views).selectedItemId = R.id.nav_test
        idle()
        return home
    }

    /** The test tab's card, then Physics from its subject list; answers home, which started the subject's screen. */
    fun openPhysics(card: Int): StudentHomeActivity {
        val home = openTestTab()
        home.findViewById<View>(card).performClick()
        val main = home.findViewById<View>(R.id.nav_host_fragment)
        waitUntil { texts(main).contains("Physics") }
        click(main, "Physics")
        return home
    }

    /** From the start: the pre-prepared tests of Physics' Motion, with its one test started; answers the tests' list. */
    fun openMotionTests(): PreparedTestActivity {
        val home = openPhysics(R.id.cardViewPrePreparedTest)
        val chapters = next(home) as PreparedChapterListActivity
        waitUntil { texts(chapters.window.decorView).contains("Motion") }
        click(chapters.window.decorView, "Motion")
        val tests = next(chapters) as PreparedTestActivity
        val list = tests.findViewById<RecyclerView>(R.id.recyclerViewChooseTest)
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.textViewStartTest).performClick()
        return tests
    }

    /** The shown page of a test's question pager whose counter reads "n/total". */
    fun page(q: Activity, counter: String): View {
        val pager = q.findViewById<RecyclerView>(R.id.recyclerViewQuestion)
        var found: View? = null
        settleUntil(5000) { found = rows(pager).firstOrNull { it.findViewById<TextView>(R.id.textViewTotalQuestion).text.toString() == counter }; found != null }
        return found!!
    }

    /** On a pre-prepared test's page [counter], ticks option [option] (1 to 4) and presses [button]. */
    fun answer(q: TestQuestionActivity, counter: String, option: Int, button: Int) {
        val p = page(q, counter)
        p.findViewById<CheckBox>(listOf(R.id.checkboxOption1, R.id.checkboxOption2, R.id.checkboxOption3, R.id.checkboxOption4)[option - 1]).isChecked = true
        p.findViewById<View>(button).performClick()
        idle()
    }

    /** Launches the activity started last and forgets the others (Robolectric keeps one list for the whole app). */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started no activity")
        while (shadowOf(from).nextStartedActivity != null) Unit
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** Signs in and opens the custom test's chapters of Physics, as its subject list does. */
    fun openPhysicsChapters(): TestChapterActivity {
        signIn()
        val subject = SubjectListResponse.Data.Subjects(subject_id = 11, subject_name = "Physics", subject_icon = null)
        return launch(TestChapterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), TestChapterActivity::class.java)
            .putExtra("testSubjectListResponse", subject))
    }

    /** On the custom test's chapter screen, ticks [chapter] and goes on; answers the difficulty screen, loaded. */
    fun chooseChapter(chapters: TestChapterActivity, chapter: String): DifficultyActivity {
        click(chapters.findViewById(R.id.recyclerViewChapter), chapter)
        chapters.findViewById<View>(R.id.next).performClick()
        val difficulty = next(chapters) as DifficultyActivity
        waitUntil { difficulty.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        return difficulty
    }

    /** Answers the two questions of a custom test's screen: [first] and [second] are the options ticked (no [second]: the last is skipped). */
    fun answer(q: Activity, first: Int, second: Int?) {
        page(q, "1/2").apply { findViewById<CheckBox>(first).isChecked = true; findViewById<View>(R.id.next).performClick() }
        page(q, "2/2").apply {
            if (second == null) findViewById<View>(R.id.skip).performClick()
            else { findViewById<CheckBox>(second).isChecked = true; findViewById<View>(R.id.submit).performClick() }
        }
    }
}
