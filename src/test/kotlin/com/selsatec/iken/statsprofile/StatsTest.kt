/*
 * Checks that the stats tab's progress and performance pages change after the student takes a test
 * and opens a resource. openStats opens the home screen on the stats item. The pages are fragments
 * nested in child fragment managers, so page() searches the whole tree for a shown fragment of the
 * wanted type whose subject name matches. The main test visits both pages first, then takes a
 * three-question test and opens a mind map, and opens stats again to check the counts,
 * percentages, graph data, radar values and recent tests.
 */
package com.selsatec.iken.statsprofile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.RadarChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.stats.fragment.PerformanceFragment
import com.selsatec.iken.student.homeScreen.ui.stats.fragment.ProgressFragment
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreTestHighlightsActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.TestInstructionActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.TestQuestionActivity
import com.selsatec.iken.tests.TestsCase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The stats tab's progress and performance pages follow the tests the student takes and the resources used. */
class StatsTest : TestsCase() {

    /**
     * Selecting the bottom navigation item switches to the stats destination; the callers still
     * wait for the pages to appear.
     */
    private fun openStats(): StudentHomeActivity {
        val home = launch(StudentHomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.nav_views).selectedItemId = R.id.nav_stats
        return home
    }

    /** The pages live in the stats fragment's own fragment manager, inside the nav host's. */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /**
     * Returns the first fragment of type T that has a view and whose subject name matches. The
     * elvis chain reads the subject from a ProgressFragment and otherwise casts to
     * PerformanceFragment, so T must be one of the two or the cast throws.
     */
    private inline fun <reified T : Fragment> StudentHomeActivity.page(subject: String): T? =
        supportFragmentManager.all().filterIsInstance<T>().firstOrNull {
            it.view != null && (it as? ProgressFragment)?.progress?.subject_name ?: (it as PerformanceFragment).performance.subject_name == subject
        }

    @Test
    fun statsFollowATestTakenAndAResourceUsed() {
        // A first visit keeps the figures before the test; the visit after it must show the fresh ones.
        signIn()
        // This first visit builds both pages while no test has been taken yet.
        val first = openStats()
        settleUntil { first.page<ProgressFragment>("Overall") != null }
        // Tab 1 is the performance page, and selecting it makes that fragment create its view.
        first.findViewById<TabLayout>(R.id.tabLayoutFirst).getTabAt(1)!!.select()
        settleUntil { first.page<PerformanceFragment>("Overall") != null }
        // Physics' Motion test: an easy question right, an easy one wrong, a medium one skipped.
        val instructions = next(openMotionTests()) as TestInstructionActivity
        instructions.findViewById<View>(R.id.startTest).performClick()
        val q = next(instructions) as TestQuestionActivity
        answer(q, "1/3", 2, R.id.next)
        answer(q, "2/3", 1, R.id.next)
        // The third question is skipped, which leaves one medium question unanswered.
        page(q, "3/3").findViewById<View>(R.id.skip).performClick()
        idle()
        val highlights = next(q) as PreTestHighlightsActivity
        // The highlights screen gets a non-zero test id once the attempt is submitted, so the
        // stats are checked only after that.
        waitUntil { highlights.studentTestId != 0 }
        // Motion's mind map, opened and left.
        val app = RuntimeEnvironment.getApplication()
        // The mind map is launched directly with the extras the learn screens pass; after back,
        // the test waits until the backend log shows usage of resource 1003 by this user.
        launch(StudentMindmapActivity::class.java, Intent(app, StudentMindmapActivity::class.java).putExtra("resourceName", "Motion map")
            .putExtra("url", "${System.getProperty("iken.server")}cms.example/files/motion-map.png").putExtra("resourceModel", ResourceModel(11, 101, 1003)))
            .onBackPressed()
        waitUntil { backend.log.any { it.contains("usage resource 1003 of user $userId") } }

        val home = openStats()
        // The second visit must show new figures: 1/2 is one of the subject's two tests taken, and
        // the page is polled until it reads so.
        settleUntil { home.page<ProgressFragment>("Overall")?.view?.findViewById<TextView>(R.id.testTaken)?.text.toString() == "1/2" }
        val overall = home.page<ProgressFragment>("Overall")!!
        val progress = overall.requireView()
        // Physics holds two tests, Chemistry none; one mind map in all.
        assertEquals(listOf("1/2", "33%", "1/1"), listOf(R.id.testTaken, R.id.testOverall, R.id.rlMindMap).map { progress.findViewById<TextView>(it).text.toString() })
        // The graph data counts the three answers by difficulty and outcome: one easy correct, one
        // easy incorrect, one medium unanswered.
        assertEquals(listOf(1, 1, 1), overall.progress.progress.tests.graph_data.let { listOf(it.easy.correct, it.easy.incorrect, it.medium.unanswered) })
        val radar = progress.findViewById<RadarChart>(R.id.radarChart)
        // The radar's first data set has one value per subject: 33 matches one of three questions
        // right, and 0 is the subject with no tests.
        assertEquals(listOf(33f, 0f), radar.data.getDataSetByIndex(0).let { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).y } })

        home.findViewById<TabLayout>(R.id.tabLayoutFirst).getTabAt(1)!!.select()
        settleUntil { home.page<PerformanceFragment>("Overall")?.view?.findViewById<TextView>(R.id.tvTestAttemptValue)?.text.toString() == "1/2" }
        val performance = home.page<PerformanceFragment>("Overall")!!.requireView()
        assertEquals("1/3", performance.findViewById<TextView>(R.id.tvQuestionCorrectValue).text)
        assertEquals("1/2", performance.findViewById<TextView>(R.id.tvTestAttemptValue).text)
        val recent = performance.findViewById<RecyclerView>(R.id.rvDataRecentlyTaken)
        // The recent-tests rows are bound after layout, so their count is awaited before the first
        // child is read.
        settleUntil { recent.childCount == 1 }
        assertEquals("Real Numbers Test 1", recent.getChildAt(0).findViewById<TextView>(R.id.tvAreaTakenTest).text)
        // The recent test opens its own review.
        recent.getChildAt(0).findViewById<View>(R.id.mainView).performClick()
        // Tapping the row opens the highlights screen for that attempt, and its correct count
        // matches the 1/3 shown above.
        val review = next(home) as PreTestHighlightsActivity
        waitUntil { review.findViewById<TextView>(R.id.textViewCorrectAnswer).text.toString() == "1/3" }
    }

    @Test
    fun withNoTestTakenThePagesShowNoData() {
        signIn()
        val home = openStats()
        settleUntil { home.page<ProgressFragment>("Overall") != null }
        val progress = home.page<ProgressFragment>("Overall")!!.requireView()
        // With no attempt the page shows 0 of 2 tests and the no-data label, and it hides the
        // radar as INVISIBLE, not GONE.
        assertEquals("0/2", progress.findViewById<TextView>(R.id.testTaken).text)
        assertEquals(View.VISIBLE, progress.findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(View.INVISIBLE, progress.findViewById<View>(R.id.radarChart).visibility)
    }
}
