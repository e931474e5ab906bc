/*
 * Fills a subject progress screen from a StatsProgressResponse.Data.Subjects passed as a
 * Parcelable argument under "param". Learn-time and resource figures go straight into text views,
 * a radar chart plots each graph item's progress, and three bar charts plot correct, incorrect and
 * unanswered test counts for easy, medium and hard questions. populateUI sets the text first, then
 * runs getRadarChatMaxValues and getMaxValues. getRadarChatMaxValues either draws the radar
 * through setChartData or shows a no-data label. getMaxValues finds one shared ceiling and hands
 * it to chartInit, which builds each bar chart through initChartItems. Every view is looked up
 * again through requireView, so none of this can run before the fragment's view exists.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsProgressResponse
import com.selsatec.iken.widget.CustomMarkerView
import java.util.Collections

class ProgressFragment : BaseFragment() {

    /**
     * Assigned in populateUI; any chart method that reads it before then throws
     * UninitializedPropertyAccessException, since it is lateinit.
     */
    lateinit var progress: StatsProgressResponse.Data.Subjects


    /**
     * Both lists are only appended to and never cleared, so each maximum covers every value added
     * on this instance so far.
     */
    private val maxValues = ArrayList<Int>()
    private val radarMaxValues = ArrayList<Int>()

    override fun getContentLayoutResId(): Int = R.layout.fragment_progress

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {

        // The !! throws a NullPointerException when there are no arguments or nothing is stored
        // under "param".
        progress = arguments?.getParcelable<StatsProgressResponse.Data.Subjects>("param")!!

        BaseActivity.getInstance()?.pushEvent("Progress", "sub_section")

        // The exact string "Overall" picks the heading here and also the marker variant in
        // setChartData.
        if(progress.subject_name == "Overall") {
            requireView().findViewById<AppCompatTextView>(R.id.tvSubjectProficiencyLabel).text = mBaseContext.resources.getString(R.string.subject_wise_progress)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvSubjectProficiencyLabel).text = mBaseContext.resources.getString(R.string.subject_progress)
        }

        requireView().findViewById<TextView>(R.id.learnTimeMonthly).text = progress.progress.learn_time.monthly_avg
        requireView().findViewById<TextView>(R.id.learnTimeWeekly).text = progress.progress.learn_time.weekly_avg
        requireView().findViewById<TextView>(R.id.learnTimeToday).text = progress.progress.learn_time.today
        requireView().findViewById<TextView>(R.id.learnTimeTotal).text = progress.progress.learn_time.total



        // Shown as progress over total, e.g. progress 3 and total 10 give "3/10". The leading ""
        // makes the + concatenate strings rather than add numbers.
        requireView().findViewById<TextView>(R.id.rlMindMap).text = "" + progress.progress.resources_learnt.mind_maps.progress + "/" + progress.progress.resources_learnt.mind_maps.total
        requireView().findViewById<TextView>(R.id.rlPdf).text = "" + progress.progress.resources_learnt.pdfs.progress + "/" + progress.progress.resources_learnt.pdfs.total
        requireView().findViewById<TextView>(R.id.rlVideos).text = "" + this.progress.progress.resources_learnt.videos.progress + "/" + this.progress.progress.resources_learnt.videos.total
        // Accuracy is printed as given with a "%" appended, e.g. 75 becomes "75%".
        requireView().findViewById<TextView>(R.id.testOverall).text = "" + this.progress.progress.tests.overall_accuracy + "%"
        requireView().findViewById<TextView>(R.id.testTaken).text = "" + this.progress.progress.tests.progress + "/" + this.progress.progress.tests.total

        // The radar check runs before the bar charts. Both write into the inflated view, so this
        // call has to stay in populateUI or later.
        getRadarChatMaxValues()
        getMaxValues()

    }

    /**
     * Builds one RadarEntry per graph item plus a parallel label list. It styles the chart,
     * attaches a marker built from those labels, then animates and assigns the data.
     */
    private fun setChartData() {

        requireView().findViewById<RadarChart>(R.id.radarChart).clear()

        val allEntries: MutableList<RadarEntry> = ArrayList()
        val xVals: MutableList<String> = ArrayList()

        // Entry i and label i share the same index, which is what lets IndexAxisValueFormatter and
        // the marker match a spoke to its label.
        for (i in 0 until this.progress.progress.graph.size) {
            // The second RadarEntry argument attaches the index i as the entry's data object; the
            // value is the item's progress as a float.
            allEntries.add(RadarEntry(this.progress.progress.graph[i].progress.toFloat(), i))
            xVals.add(this.progress.progress.graph[i].label)
        }

        // The radial axis starts at zero, so a progress of 0 sits at the centre.
        requireView().findViewById<RadarChart>(R.id.radarChart).yAxis.axisMinimum = 0f
        requireView().findViewById<RadarChart>(R.id.radarChart).xAxis.labelCount = 20
        requireView().findViewById<RadarChart>(R.id.radarChart).xAxis.labelRotationAngle = 0f

        requireView().findViewById<RadarChart>(R.id.radarChart).xAxis.valueFormatter = IndexAxisValueFormatter(xVals)

        requireView().findViewById<RadarChart>(R.id.radarChart).yAxis.isEnabled = false
        requireView().findViewById<RadarChart>(R.id.radarChart).legend.isEnabled = false
        requireView().findViewById<RadarChart>(R.id.radarChart).description.text = ""
        requireView().findViewById<RadarChart>(R.id.radarChart).xAxis.spaceMax = 200f
        requireView().findViewById<RadarChart>(R.id.radarChart).xAxis.spaceMin = 200f
        requireView().findViewById<RadarChart>(R.id.radarChart).setMinOffset(-10f)
        requireView().findViewById<RadarChart>(R.id.radarChart).isRotationEnabled = false
        requireView().findViewById<RadarChart>(R.id.radarChart).xAxis.run {
            granularity = 1f
        }


        val graphColor = R.color.colorAxisStartColor
        val setComp1 = RadarDataSet(allEntries, "")
        setComp1.color = ContextCompat.getColor(mBaseContext, graphColor)
        setComp1.fillColor = ContextCompat.getColor(mBaseContext, R.color.colorAxisEndColor)
        setComp1.setHighLightColor(ContextCompat.getColor(mBaseContext, android.R.color.transparent))
        setComp1.valueTextColor = Color.BLACK
        setComp1.valueTextSize = 18f
        setComp1.setDrawFilled(true)

        // Only the "Overall" view passes the extra "%" argument to CustomMarkerView; other
        // subjects use the three-argument form.
        val mv: CustomMarkerView = if(progress.subject_name == "Overall") {
            CustomMarkerView(mBaseContext, R.layout.lay_custom_markerview, xVals, "%")
        } else {
            CustomMarkerView(mBaseContext, R.layout.lay_custom_markerview, xVals)
        }

        // The marker is registered on the chart and also given the chart itself through
        // setChartView.
        requireView().findViewById<RadarChart>(R.id.radarChart).setMarker(mv)
        mv.setChartView(requireView().findViewById<RadarChart>(R.id.radarChart))

        // Values are not drawn on the spokes; numbers appear only through the marker.
        setComp1.setDrawValues(false)
        val dataSets = ArrayList<IRadarDataSet>()
        dataSets.add(setComp1)


        val data = RadarData(dataSets)
        requireView().findViewById<RadarChart>(R.id.radarChart).animateXY(1000, 1000)
        requireView().findViewById<RadarChart>(R.id.radarChart).data = data


    }

    /**
     * All three charts get the same maxVal, so bar heights can be compared across easy, medium and
     * hard. Positions 0, 1 and 2 select those difficulty groups in initChartItems.
     */
    private fun chartInit(maxVal: Int) {
        val chart1 = requireView().findViewById<BarChart>(R.id.chart1)
        initChartItems(0, chart1, maxVal)

        val chart2 = requireView().findViewById<BarChart>(R.id.chart2)
        initChartItems(1, chart2, maxVal)

        val chart3 = requireView().findViewById<BarChart>(R.id.chart3)
        initChartItems(2, chart3, maxVal)
    }

    /**
     * Turns off touch, drag, scaling, labels, grid lines and axis lines, and caps the left axis at
     * maxVal. It then builds three single-bar data sets at x = 1, 2 and 3 for correct, incorrect
     * and unanswered counts.
     */
    private fun initChartItems(pos: Int, chart: BarChart, maxVal: Int) {
        chart.run {

            setDrawBarShadow(false)
            setDrawValueAboveBar(true)
            legend.isEnabled = false
            setTouchEnabled(false)
            isDragEnabled = false
            setScaleXEnabled(false)
            setScaleYEnabled(false)
            setPinchZoom(false)

            setMaxVisibleValueCount(60)
            setDrawGridBackground(false)

            description.text = ""

            axisLeft.setDrawLabels(false)
            axisRight.setDrawLabels(false)
            xAxis.setDrawLabels(false)

            axisRight.axisLineColor = ContextCompat.getColor(mBaseContext, android.R.color.transparent)
            axisLeft.axisLineColor = ContextCompat.getColor(mBaseContext, android.R.color.transparent)
            xAxis.axisLineColor = ContextCompat.getColor(mBaseContext, android.R.color.transparent)

            xAxis.setDrawGridLines(false)
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawGridLines(false)
            xAxis.run {
                this.granularity = 1f
                setCenterAxisLabels(true)
            }

            axisLeft.run {
                setDrawGridLines(false)
                spaceTop = 30f
                // Example: easy 4/2/1, medium 6/3/0 and hard 2/5/3 give maxVal 6, so every chart
                // tops out at 6.
                axisMaximum = maxVal.toFloat()
            }
            axisRight.isEnabled = false

        }
        val yVals1 = ArrayList<BarEntry>()
        val yVals15 = ArrayList<BarEntry>()
        val yVals2 = ArrayList<BarEntry>()
        // Any pos other than 0 or 1 falls through to the hard counts.
        when (pos) {
            0 -> {
                yVals1.add(BarEntry(1f, this.progress.progress.tests.graph_data.easy.correct.toFloat()))
                yVals15.add(BarEntry(2f, this.progress.progress.tests.graph_data.easy.incorrect.toFloat()))
                yVals2.add(BarEntry(3f, this.progress.progress.tests.graph_data.easy.unanswered.toFloat()))
            }
            1 -> {
                yVals1.add(BarEntry(1f, this.progress.progress.tests.graph_data.medium.correct.toFloat()))
                yVals15.add(BarEntry(2f, this.progress.progress.tests.graph_data.medium.incorrect.toFloat()))
                yVals2.add(BarEntry(3f, this.progress.progress.tests.graph_data.medium.unanswered.toFloat()))
            }
            else -> {
                yVals1.add(BarEntry(1f, this.progress.progress.tests.graph_data.hard.correct.toFloat()))
                yVals15.add(BarEntry(2f, this.progress.progress.tests.graph_data.hard.incorrect.toFloat()))
                yVals2.add(BarEntry(3f, this.progress.progress.tests.graph_data.hard.unanswered.toFloat()))
            }
        }

        // If the chart already holds data, the values of data sets 0 to 2 are replaced in place.
        // This assumes the three sets created in the else branch are present. Both notify calls
        // make the chart recompute its data before redrawing.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            (chart.data.getDataSetByIndex(0) as BarDataSet).values = yVals1
            (chart.data.getDataSetByIndex(1) as BarDataSet).values = yVals15
            (chart.data.getDataSetByIndex(2) as BarDataSet).values = yVals2
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {

            // On first use each bar gets its own gradient: correct uses the easy colours,
            // incorrect the hard colours and unanswered the skip colours.
            val set1: BarDataSet = BarDataSet(yVals1, "")
            set1.setGradientColor(ContextCompat.getColor(mBaseContext, R.color.colorEasyStartBg), ContextCompat.getColor(mBaseContext, R.color.colorEasyEndBg))
            val set15 = BarDataSet(yVals15, "")
            set15.setGradientColor(ContextCompat.getColor(mBaseContext, R.color.colorHardStartBg), ContextCompat.getColor(mBaseContext, R.color.colorHardEndBg))
            val set2 = BarDataSet(yVals2, "")
            set2.setGradientColor(ContextCompat.getColor(mBaseContext, R.color.colorSkipStartBg), ContextCompat.getColor(mBaseContext, R.color.colorSkipEndBg))


            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            dataSets.add(set15)
            dataSets.add(set2)

            val data = BarData(dataSets)
            chart.data = data

        }

        // Bars are 0.46 x-units wide while the entries sit 1 unit apart, so each bar fills a
        // little under half its slot.
        chart.barData.barWidth = 0.46f

        chart.invalidate()

    }



    /**
     * Gathers the nine test counts in easy, medium, hard order and takes the largest as the shared
     * bar ceiling. Collections.max cannot hit an empty list here, because nine values are always
     * added just before it.
     */
    private fun getMaxValues()
    {
        maxValues.add(this.progress.progress.tests.graph_data.easy.correct);
        maxValues.add(this.progress.progress.tests.graph_data.easy.incorrect);
        maxValues.add(this.progress.progress.tests.graph_data.easy.unanswered);
        maxValues.add(this.progress.progress.tests.graph_data.medium.correct);
        maxValues.add(this.progress.progress.tests.graph_data.medium.incorrect);
        maxValues.add(this.progress.progress.tests.graph_data.medium.unanswered);
        maxValues.add(this.progress.progress.tests.graph_data.hard.correct);
        maxValues.add(this.progress.progress.tests.graph_data.hard.incorrect);
        maxValues.add(this.progress.progress.tests.graph_data.hard.unanswered);

        // Example: counts 4, 2, 1, 6, 3, 0, 2, 5, 3 give 6.
        val maxVal: Int = Collections.max(maxValues)
        chartInit(maxVal)
    }

    /**
     * Collects every graph item's progress and decides between the radar chart and the no-data
     * label.
     */
    private fun getRadarChatMaxValues()
    {
        for (i in 0 until this.progress.progress.graph.size) {
            radarMaxValues.add(this.progress.progress.graph[i].progress)
        }

        var maxVal = 0
        // An empty graph list skips Collections.max, which would otherwise throw
        // NoSuchElementException, and leaves maxVal at 0.
        if(!radarMaxValues.isNullOrEmpty())
            maxVal = Collections.max(radarMaxValues)

        // A maximum of 0 shows the no-data label instead, e.g. values 0, 0, 0 or no items at all.
        // Any other maximum draws the chart.
        if(maxVal != 0) {
            requireView().findViewById<RadarChart>(R.id.radarChart).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvNoData).visibility = View.GONE
            setChartData()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvNoData).visibility = View.VISIBLE
            // INVISIBLE rather than GONE, so the chart keeps its space in the layout while hidden.
            requireView().findViewById<RadarChart>(R.id.radarChart).visibility = View.INVISIBLE
        }
    }
}
