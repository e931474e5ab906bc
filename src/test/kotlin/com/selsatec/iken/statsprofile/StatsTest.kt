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
