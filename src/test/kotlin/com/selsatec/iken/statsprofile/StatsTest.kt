package com.selsatec.iken.statsprofile

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.RadarChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selsatec.iken.R
import com.selsatec.iken.backend.StatsRoutes
import com.selsatec.iken.backend.StatsRoutes.Answer
import com.selsatec.iken.backend.StatsRoutes.TakenTest
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.stats.fragment.PerformanceFragment
import com.selsatec.iken.student.homeScreen.ui.stats.fragment.ProgressFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/** J25: the stats tab's progress and performance pages follow the tests the student has taken. */
class StatsTest : StatsProfileTestCase() {

    private fun openStats(): StudentHomeActivity {
        val home = launch(StudentHomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.nav_views).selectedItemId = R.id.nav_stats
        return home
    }

    private inline fun <reified T : Fragment> StudentHomeActivity.page(subject: String): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull {
            it.view != null && (it as? ProgressFragment)?.progress?.subject_name ?: (it as PerformanceFragment).performance.subject_name == subject
        }

    @Test
    fun statsFollowTheTakenTests() {
        signIn()
        // Maths (chapter 11): 2 of 4 correct, a minute ago; Science (chapter 21): 2 of 2 correct, now.
        StatsRoutes.of(backend).taken.addAll(listOf(
            TakenTest(studentId, 7, "Numbers test", 11, listOf(Answer("easy", "correct", 30, "Concept"),
                Answer("easy", "incorrect", 40, "Concept"), Answer("medium", "correct", 50, "Numerical"), Answer("hard", "unanswered", 0, "Numerical")), takenAt = System.currentTimeMillis() - 60_000),
            TakenTest(studentId, 9, "Light test", 21, listOf(Answer("easy", "correct", 20, "Concept"), Answer("medium", "correct", 40, "Reasoning")))))
        val home = openStats()
        settleUntil { home.page<ProgressFragment>("Overall") != null }
        val progress = home.page<ProgressFragment>("Overall")!!.requireView()
        assertEquals("2/6", progress.findViewById<TextView>(R.id.testTaken).text)
        assertEquals("67%", progress.findViewById<TextView>(R.id.testOverall).text)
        val radar = progress.findViewById<RadarChart>(R.id.radarChart)
        assertEquals(listOf(50f, 100f), radar.data.getDataSetByIndex(0).let { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).y } })

        home.findViewById<TabLayout>(R.id.tabLayoutFirst).getTabAt(1)!!.select()
        settleUntil { home.page<PerformanceFragment>("Overall") != null }
        val performance = home.page<PerformanceFragment>("Overall")!!.requireView()
        assertEquals("4/6", performance.findViewById<TextView>(R.id.tvQuestionCorrectValue).text)
        assertEquals("2/6", performance.findViewById<TextView>(R.id.tvTestAttemptValue).text)
        val recent = performance.findViewById<RecyclerView>(R.id.rvDataRecentlyTaken)
        settleUntil { recent.childCount == 2 }
        assertEquals("Light test", recent.getChildAt(0).findViewById<TextView>(R.id.tvAreaTakenTest).text)
    }

    @Test
    fun withNoTestTakenThePagesShowNoData() {
        signIn()
        val home = openStats()
        settleUntil { home.page<ProgressFragment>("Overall") != null }
        val progress = home.page<ProgressFragment>("Overall")!!.requireView()
        assertEquals("0/6", progress.findViewById<TextView>(R.id.testTaken).text)
        assertEquals(View.VISIBLE, progress.findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(View.INVISIBLE, progress.findViewById<View>(R.id.radarChart).visibility)
    }
}
