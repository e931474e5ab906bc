/*
 * Shows one subject's performance stats: populateUI takes a StatsPerformanceResponse.Data.Subjects
 * from the "param" argument and fills the summary counts. It then fills two DataAdapter lists, one
 * for skills and one for recent tests, and wires navigation to the test tab and to test review.
 * Last, it collects the graph values into radarMaxValues, and setChartData draws the radar chart
 * from them only when their maximum is above zero. populateUI must run first, since it assigns the
 * lateinit performance that every other method reads.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.stats.adapter.DataAdapter
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsPerformanceResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreTestHighlightsActivity
import com.selsatec.iken.widget.CustomMarkerView
import kotlinx.android.synthetic.main.fragment_overall.*
import java.util.ArrayList
import java.util.Collections

class PerformanceFragment : BaseFragment() {

    lateinit var performance: StatsPerformanceResponse.Data.Subjects
    /**
     * Only appended to and never cleared; getRadarChatMaxValues reads it just for its maximum, so
     * values added twice would not change that result.
     */
    private val radarMaxValues: ArrayList<Int> = ArrayList()

    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_overall
    }

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        // The "param" argument must hold a parcelable Subjects; if it is absent, the !! throws a
        // NullPointerException before any view is filled.
        performance = arguments?.getParcelable("param")!!
        BaseActivity.instance?.pushEvent("Performance", "sub_section")

        // Only the exact subject name "Overall" gets the subject-wise wording; any other name gets
        // the single-subject label.
        if (performance.subject_name == "Overall") {
            tvSubjectProficiencyLabel.text =
                mBaseContext.resources.getString(R.string.subject_wise_proficiency)
        } else {
            tvSubjectProficiencyLabel.text =
                mBaseContext.resources.getString(R.string.subject_proficiency)
        }

        // Shown as performance over total, so 12 correct out of 20 gives "12/20".
        tvQuestionCorrectValue.text =
            "${performance.performance.overall.performanceData.questions_correct_performance}/${performance.performance.overall.performanceData.questions_correct_total}"
        tvTestAttemptValue.text =
            "${performance.performance.overall.performanceData.tests_attempted_performance}/${performance.performance.overall.performanceData.tests_attempted_total}"
        tvAvgTimeValue.text = performance.performance.overall.performanceData.avg_time_per_question

        rvDataSkillAnalysis.layoutManager = LinearLayoutManager(mBaseContext)
        val adapter = DataAdapter(mBaseContext)
        rvDataSkillAnalysis.adapter = adapter

        // A null or empty skills list shows the no-data text and leaves the adapter with no rows.
        if (performance.performance.skills.isNullOrEmpty()) {
            tvSkillsNoData.visibility = View.VISIBLE
        } else {
            tvSkillsNoData.visibility = View.GONE
            adapter.addSkillsData(performance.performance.skills)
        }
        ivSkillInfo.setOnClickListener {
            val sheet = PerformanceSkillBottomSheet()
            sheet.show(mBaseContext.supportFragmentManager, sheet.tag)
        }

        // Checks the test item in the host activity's static bottom navigation and sets selectedId
        // before navigating, so the bar matches the screen being opened.
        btnContinueTakeTest.setOnClickListener {
            val menu = StudentHomeActivity.navView.menu
            val menuItem = menu.findItem(com.selsatec.iken.R.id.nav_test)
            menuItem.isChecked = true
            StudentHomeActivity.selectedId = com.selsatec.iken.R.id.nav_test

            val bundle = bundleOf(
                "testType" to "preTest",
                "performance" to true
            )
            view?.findNavController()
                ?.navigate(R.id.action_PerformanceFragment_to_TestSubjectFragment, bundle)
        }

        rvDataRecentlyTaken.layoutManager = LinearLayoutManager(mBaseContext)
        val adapterRecentlyTaken = DataAdapter(mBaseContext)
        rvDataRecentlyTaken.adapter = adapterRecentlyTaken
        // With no recent tests the continue button is hidden as well, so it appears only when this
        // list has entries.
        if (performance.performance.recent_tests.isNullOrEmpty()) {
            tvRecentlyNoData.visibility = View.VISIBLE
            btnContinueTakeTest.visibility = View.GONE
        } else {
            tvRecentlyNoData.visibility = View.GONE
            btnContinueTakeTest.visibility = View.VISIBLE
            adapterRecentlyTaken.addTakenTest(performance.performance.recent_tests)
        }
        // Each review tap opens PreTestHighlightsActivity for the tapped test, passing its analyse
        // value, test_id and sub_title, with isReview set to true.
        adapterRecentlyTaken.onReviewClick = {
            startActivity(
                Intent(
                    context,
                    PreTestHighlightsActivity::class.java
                ).putExtra(
                    "review",
                    it.analyse
                ).putExtra("testId", it.test_id).putExtra("testName", it.sub_title)
                    .putExtra("isReview", true)
            )
        }
        // Runs after both lists are set up and decides whether the chart is drawn at all.
        getRadarChatMaxValues()
    }

    private fun setChartData() {
        val radarEntries = ArrayList<RadarEntry>()
        val labels = ArrayList<String>()
        // Entry i and labels[i] come from the same graph item, so IndexAxisValueFormatter maps x
        // index i back to that item's label.
        for (i in 0 until performance.performance.overall.graph.size) {
            radarEntries.add(
                RadarEntry(
                    performance.performance.overall.graph[i].performance.toFloat(),
                    i
                )
            )
            labels.add(performance.performance.overall.graph[i].label)
        }
        // Pins the centre of the radar at zero, so a performance of 0 sits at the centre.
        radarChart.yAxis.axisMinimum=0.0f
        radarChart.xAxis.labelCount=20
        radarChart.xAxis.labelRotationAngle=0.0F
        radarChart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
        radarChart.yAxis.isEnabled = false
        radarChart.legend.isEnabled = false
        radarChart.description.text=""
        radarChart.xAxis.spaceMax=200.0f
        radarChart.xAxis.spaceMin=200.0f
        radarChart.minOffset=-10.0f
        radarChart.isRotationEnabled=false
        radarChart.xAxis.granularity=1.0f

        val radarDataSet = RadarDataSet(radarEntries, "")
        radarDataSet.color = ContextCompat.getColor(mBaseContext, R.color.colorPrimary)
        radarDataSet.fillColor = ContextCompat.getColor(mBaseContext, R.color.colorAxisStartColor)
        // The highlight is transparent, so a tap shows only the marker view, which gets the same
        // labels and a "%" suffix.
        radarDataSet.highLightColor=ContextCompat.getColor(mBaseContext,android.R.color.transparent)
        radarDataSet.valueTextColor=Color.BLACK
        radarDataSet.valueTextSize=18.0f
        radarDataSet.setDrawFilled(true)
        val markerView = CustomMarkerView(mBaseContext, R.layout.lay_custom_markerview, labels, "%")
        radarChart.marker = markerView
        markerView.chartView = radarChart
        radarDataSet.setDrawValues(false)
        val radarData = RadarData(radarDataSet)

        radarChart.animateXY(1000, 1000)
        // Assigning data after all axis and dataset settings lets the chart draw with them,
        // animated for 1000 ms on both axes.
        radarChart.data = radarData
    }

    private fun getRadarChatMaxValues() {
        for (i in 0 until performance.performance.overall.graph.size) {
            radarMaxValues.add(performance.performance.overall.graph[i].performance)
        }

        // Collections.max throws on an empty list, so no graph items map to 0 and take the no-data
        // branch. For example, [0, 40, 25] gives 40 and the chart is drawn, while [0, 0] gives 0.
        val max = if (radarMaxValues.isNotEmpty()) {
            Collections.max(radarMaxValues).toInt()
        } else {
            0
        }

        // The chart is only shown when at least one graph value is non-zero
        if (max != 0) {
            radarChart.visibility = View.VISIBLE
            tvNoData.visibility = View.GONE
            setChartData()
        } else {
            // INVISIBLE keeps the chart's space in the layout while the no-data text is shown.
            radarChart.visibility = View.INVISIBLE
            tvNoData.visibility = View.VISIBLE
        }
    }
}
