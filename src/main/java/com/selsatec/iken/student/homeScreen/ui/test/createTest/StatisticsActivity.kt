/*
 * Shows the results of a finished test. It reads a TestReviewResponse from the launching intent,
 * and the subject and test type kept in GlobalClass. From these it fills the header text, an
 * accuracy figure and progress bar, a per-question time chart, and three small charts of correct,
 * incorrect and skipped counts for easy, medium and hard. onCreate picks one of four colour themes
 * from the test type string. getMaxValues then finds the largest of the nine counts and passes it
 * through chartInit to initChartItems, so the three charts share one vertical scale. Every method
 * reads the testReviewResponse field, so it must be assigned before any of them runs.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.model.GradientColor
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestReviewResponse
import kotlinx.android.synthetic.main.activity_statistics.*
import java.util.ArrayList
import java.util.Collections
import kotlin.math.ceil

/**
 * Screen that only displays results; the back button simply finishes it.
 */
class StatisticsActivity : BaseActivity() {

    lateinit var globalClass: GlobalClass
    /**
     * Assigned once in onCreate from the intent extra; every label and chart below reads from it.
     */
    lateinit var testReviewResponse: TestReviewResponse
    /**
     * Holds the two gradient colours chosen by whichever colour-change method ran last; null until
     * one of them runs.
     */
    var colors: IntArray? = null
    lateinit var subjectQuestionModel: SubjectQuestionModel
    /**
     * Test type from GlobalClass. "adaptive", "easy", "medium" and "hard" each pick a theme and an
     * accuracy formula; any other value falls back to the easy theme with the response's own
     * accuracy.
     */
    var type: String = ""
    /**
     * Filled by getMaxValues with nine counts; values are appended, so it holds exactly nine
     * entries after the single call from onCreate.
     */
    var maxValues: ArrayList<Int> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These three window settings let the layout draw under the status bar. On API 21 and
        // above the bar itself is then made transparent so the header background shows through.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_statistics)

        globalClass = GlobalClass(applicationContext)
        // The cast to a non-null type means the caller must put a TestReviewResponse under
        // "testReviewResponse"; without it the activity fails here.
        testReviewResponse = intent.getParcelableExtra("testReviewResponse") as TestReviewResponse
        // subjectQuestion, and testType below, must already be set in GlobalClass before this
        // screen opens, or the !! throws.
        subjectQuestionModel = globalClass.subjectQuestion!!

        textViewSubTitle.text = subjectQuestionModel.subjectName
        textViewTotalAttempted.text = "Questions Attempted: ${testReviewResponse.results.questions_attempted}"
        textViewCorrect.text = "Questions Correct: ${testReviewResponse.results.questions_correct}"

        type = globalClass.testType!!

        if (type == "adaptive") {
            adaptiveColorChange()
            // Skipped questions count in the denominator and the result is rounded up. 7 correct
            // of 8 attempted plus 2 skipped gives ceil(70.0) = 70, and 2 correct of 3 gives
            // ceil(66.67) = 67.
            val totalCount = testReviewResponse.results.questions_attempted.toDouble() + testReviewResponse.results.questions_skipped
            val accuracy = ceil((testReviewResponse.results.questions_correct / totalCount) * 100).toInt()
            finalAccuracy.text = "" + accuracy + "%"
            progressBarAccuracy.progress = accuracy
        } else {
            when {
                type == "easy" -> {
                    easyColorChange()
                    val totalCount = testReviewResponse.results.questions_attempted.toDouble() + testReviewResponse.results.questions_skipped
                    // Only easy correct answers go in the numerator, but the denominator is still
                    // every attempted and skipped question. So 3 easy correct out of 10 questions
                    // shows 30%.
                    val accuracy = ceil((testReviewResponse.results.easy.correct / totalCount) * 100).toInt()
                    finalAccuracy.text = "" + accuracy + "%"
                    progressBarAccuracy.progress = accuracy
                }
                type == "medium" -> {
                    val totalCount = testReviewResponse.results.questions_attempted.toDouble() + testReviewResponse.results.questions_skipped
                    // Same formula with the medium correct count. Here the theme is applied after
                    // the numbers; the two steps touch different views, so the order does not
                    // matter.
                    val accuracy = ceil((testReviewResponse.results.medium.correct / totalCount) * 100).toInt()
                    finalAccuracy.text = "" + accuracy + "%"
                    progressBarAccuracy.progress = accuracy
                    mediumColorChange()
                }
                type == "hard" -> {
                    hardColorChange()
                    val totalCount = testReviewResponse.results.questions_attempted.toDouble() + testReviewResponse.results.questions_skipped
                    val accuracy = ceil((testReviewResponse.results.hard.correct / totalCount) * 100).toInt()
                    finalAccuracy.text = "" + accuracy + "%"
                    progressBarAccuracy.progress = accuracy
                }
                else -> {
                    // Unrecognised types reuse the easy theme and show the accuracy already stored
                    // in the response instead of deriving one.
                    easyColorChange()
                    finalAccuracy.text = "" + testReviewResponse.results.accuracy + "%"
                    progressBarAccuracy.progress = testReviewResponse.results.accuracy
                }
            }
        }

        iv_back_test.setOnClickListener {
            finish()
        }

        // Builds the three difficulty charts from the response, so it must stay after
        // testReviewResponse is assigned.
        getMaxValues()

        // Timeline Chart
        setTimeLineChart()
    }

    /**
     * Draws one bar per question with its time, labelled along the bottom with question numbers.
     * Touch, drag and zoom are all turned off so the chart stays static.
     */
    private fun setTimeLineChart() {
        timeLineChart.setDrawBarShadow(false)
        timeLineChart.setDrawValueAboveBar(true)
        timeLineChart.legend.isEnabled = false

        timeLineChart.setTouchEnabled(false)
        timeLineChart.setDragEnabled(false)
        timeLineChart.setScaleXEnabled(false)
        timeLineChart.setScaleYEnabled(false)
        timeLineChart.setPinchZoom(false)
        timeLineChart.setDrawGridBackground(false)

        timeLineChart.description.text = ""
        timeLineChart.axisLeft.setDrawLabels(false)
        timeLineChart.axisRight.setDrawLabels(false)
        timeLineChart.xAxis.setDrawLabels(true)
        // Only the left and bottom axis lines stay visible; the right one is drawn transparent.
        timeLineChart.axisRight.setAxisLineColor(ContextCompat.getColor(this, android.R.color.transparent))
        timeLineChart.axisLeft.setAxisLineColor(ContextCompat.getColor(this, R.color.colorMedium))
        timeLineChart.xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.colorEasy))

        timeLineChart.xAxis.setDrawGridLines(false)
        timeLineChart.axisLeft.setDrawGridLines(false)
        timeLineChart.axisRight.setDrawGridLines(false)
        // Turns back on the left axis labels switched off above, so the final state shows values
        // on the left axis.
        timeLineChart.axisLeft.setDrawLabels(true)

        val set = BarDataSet(getDataSet(), "")

        //get Items Count
        val barCount = set.entryCount

        //Create int array for colorIDs
        val colorIDs = IntArray(barCount)
        val gradientIDs:ArrayList<GradientColor> = ArrayList()

        // Index i here matches bar i because getDataSet adds entries in the same order as
        // timeTakenPerQuestions. Outcome "incorrect" gets the hard colours, "correct" the easy
        // colours, and any other outcome, such as "skipped", the skip colours.
        for (i in 0 until barCount) {
            if (testReviewResponse.results.timeTakenPerQuestions[i].outcome == "incorrect") {
                colorIDs[i] = R.color.colorHardStartBg
                gradientIDs.add(GradientColor(ContextCompat.getColor(this, R.color.colorHardStartBg), ContextCompat.getColor(this, R.color.colorHardEndBg)))
            } else {
                if (testReviewResponse.results.timeTakenPerQuestions[i].outcome == "correct") {
                    colorIDs[i] = R.color.colorEasyStartBg
                    gradientIDs.add(GradientColor(ContextCompat.getColor(this, R.color.colorEasyStartBg), ContextCompat.getColor(this, R.color.colorEasyEndBg)))
                } else {
                    colorIDs[i] = R.color.colorSkipStartBg
                    gradientIDs.add(GradientColor(ContextCompat.getColor(this, R.color.colorSkipStartBg), ContextCompat.getColor(this, R.color.colorSkipEndBg)))
                }
            }
        }

        set.gradientColors = gradientIDs
        // colorIDs holds colour resource IDs, not colour values; passing the context lets
        // setColors resolve them.
        set.setColors(colorIDs, applicationContext)
        set.setDrawIcons(false)

        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set)

        val data = BarData(dataSets)

        timeLineChart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawAxisLine(true)
            setDrawGridLines(false)
            // A granularity of 1 keeps x labels on whole numbers, so each label matches one
            // question number.
            granularity = 1f
        }
        timeLineChart.setFitBars(true)

        timeLineChart.data = data
        // Bar width can only be set once data is assigned. A width of 0.2 of each one-unit slot
        // gives thin bars with wide gaps.
        timeLineChart.barData.barWidth = 0.2f
        // Bars grow upward over 100 ms before the redraw.
        timeLineChart.animateY(100)
        timeLineChart.invalidate()
    }

    /**
     * Returns one entry per question at x = index + 1, so a five-question test gives bars at x = 1
     * to 5, in the same order setTimeLineChart uses for colouring.
     */
    private fun getDataSet(): ArrayList<BarEntry> {
        val yVals = ArrayList<BarEntry>()
        val count = testReviewResponse.results.timeTakenPerQuestions.size
        for (i in 0 until count) {
            val x = i + 1
            // Skipped questions get a fixed height of 1 instead of their time_taken, so they still
            // show as a small bar that setTimeLineChart colours as skipped.
            if (testReviewResponse.results.timeTakenPerQuestions[i].outcome == "skipped") {
                yVals.add(BarEntry(x.toFloat(), 1F))
            } else {
                val y = testReviewResponse.results.timeTakenPerQuestions[i].time_taken
                yVals.add(BarEntry(x.toFloat(), y.toFloat()))
            }
        }

        return yVals
    }

    /**
     * Applies the easy theme to the header background, back arrow tint, ripple, title and subtitle
     * colours, and progress bar tint.
     */
    private fun easyColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.easy_header)
        val mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        // newDrawable plus mutate gives this view its own copy. The MULTIPLY filter then tints
        // only this arrow, not other users of the same icon resource.
        val mNewDrawable: Drawable = mDrawable?.constantState!!.newDrawable()
        mNewDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorEasy), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(mNewDrawable)
        iv_back_test.rippleColor = (ContextCompat.getColor(this, R.color.colorEasyFriendCard1))

        textViewTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        textViewSubTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))

        DrawableCompat.setTint(progressBarAccuracy.progressDrawable, ContextCompat.getColor(this, R.color.colorEasyStartBg))

        // Easy and medium put their pair in end-then-start order, while hard and adaptive use
        // start-then-end.
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorEasyEndBg),
            ContextCompat.getColor(this, R.color.colorEasyStartBg)
        )
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gradientDrawable.cornerRadius = 100F
    }

    /**
     * Hard theme; same steps as easyColorChange with the hard header and colours.
     */
    private fun hardColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.hard_header)
        val mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val mNewDrawable: Drawable = mDrawable?.constantState!!.newDrawable()
        mNewDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorHard), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(mNewDrawable)
        iv_back_test.rippleColor = (ContextCompat.getColor(this, R.color.colorHardFriendCard1))

        textViewTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        textViewSubTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorHard))

        DrawableCompat.setTint(progressBarAccuracy.progressDrawable, ContextCompat.getColor(this, R.color.colorHardStartBg))

        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorHardStartBg),
            ContextCompat.getColor(this, R.color.colorHardEndBg)
        )
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gradientDrawable.cornerRadius = 100F
    }

    /**
     * Medium theme; same steps as easyColorChange with the medium header and colours.
     */
    private fun mediumColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.medium_header)
        val mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val mNewDrawable: Drawable = mDrawable?.constantState!!.newDrawable()
        mNewDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorMedium), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(mNewDrawable)
        iv_back_test.rippleColor = (ContextCompat.getColor(this, R.color.colorMediumFriendCard1))

        textViewTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        textViewSubTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))

        DrawableCompat.setTint(progressBarAccuracy.progressDrawable, ContextCompat.getColor(this, R.color.colorMediumStartBg))

        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorMediumEndBg),
            ContextCompat.getColor(this, R.color.colorMediumStartBg)
        )
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gradientDrawable.cornerRadius = 100F
    }

    /**
     * Adaptive theme, used only when the type is "adaptive"; same steps with the adaptive header
     * and colours.
     */
    private fun adaptiveColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
        val mDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val mNewDrawable: Drawable = mDrawable?.constantState!!.newDrawable()
        mNewDrawable.mutate()
            .setColorFilter(ContextCompat.getColor(this, R.color.colorAdaptive), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(mNewDrawable)
        iv_back_test.rippleColor = (ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1))

        textViewTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        textViewSubTitle!!.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))

        DrawableCompat.setTint(progressBarAccuracy.progressDrawable, ContextCompat.getColor(this, R.color.colorAdaptiveStartBg))

        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorAdaptiveStartBg),
            ContextCompat.getColor(this, R.color.colorAdaptiveEndBg)
        )
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gradientDrawable.cornerRadius = 100F
    }

    /**
     * Fills one small chart: posi 0 reads the easy counts, 1 the medium counts, and any other
     * value the hard counts. Each count is its own single-bar data set at x = 1, 2 and 3, so each
     * bar gets its own gradient: correct in the easy colours, incorrect in the hard colours and
     * skipped in the skip colours.
     */
    private fun initChartItems(posi: Int, chart: BarChart, maxVal: Int) {
        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(true)
        chart.legend.isEnabled = false

        chart.setTouchEnabled(false)
        chart.setDragEnabled(false)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setPinchZoom(false)
        chart.setMaxVisibleValueCount(60)
        chart.setDrawGridBackground(false)

        chart.description.text = ""
        chart.axisLeft.setDrawLabels(false)
        chart.axisRight.setDrawLabels(false)
        chart.xAxis.setDrawLabels(false)
        chart.axisRight.setAxisLineColor(ContextCompat.getColor(this, android.R.color.transparent))
        chart.axisLeft.setAxisLineColor(ContextCompat.getColor(this, android.R.color.transparent))
        chart.xAxis.setAxisLineColor(ContextCompat.getColor(this, android.R.color.transparent))

        chart.xAxis.setDrawGridLines(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.axisRight.setDrawGridLines(false)

        val xAxis: XAxis = chart.xAxis
        xAxis.granularity = 1f
        xAxis.setCenterAxisLabels(true)

        val yAxisLeft: YAxis = chart.axisLeft
        yAxisLeft.setDrawGridLines(false)
        yAxisLeft.spaceTop = 30f
        // Every chart gets the same maximum, so equal counts draw equal heights across charts. For
        // example, easy (3,1,0), medium (2,2,1) and hard (0,4,2) give a maximum of 4, and the hard
        // incorrect bar fills its chart.
        yAxisLeft.axisMaximum = maxVal.toFloat()

        chart.axisRight.isEnabled = false

        val results1 = ArrayList<BarEntry>()
        val results2 = ArrayList<BarEntry>()
        val results3 = ArrayList<BarEntry>()
        if (posi==0){
            results1.add(BarEntry(1f, testReviewResponse.results.easy.correct.toFloat()))
            results2.add(BarEntry(2f,(testReviewResponse.results.easy.incorrect.toFloat())))
            results3.add(BarEntry(3f, (testReviewResponse.results.easy.skipped.toFloat())))
        }else if (posi==1){
            results1.add(BarEntry(1f, testReviewResponse.results.medium.correct.toFloat()))
            results2.add(BarEntry(2f,(testReviewResponse.results.medium.incorrect.toFloat())))
            results3.add(BarEntry(3f, (testReviewResponse.results.medium.skipped.toFloat())))
        }else{
            results1.add(BarEntry(1f, testReviewResponse.results.hard.correct.toFloat()))
            results2.add(BarEntry(2f,(testReviewResponse.results.hard.incorrect.toFloat())))
            results3.add(BarEntry(3f, (testReviewResponse.results.hard.skipped.toFloat())))
        }

        // When the chart already has data, the three existing sets are reused and only their
        // values are swapped, keeping their colours. This path expects exactly three sets in the
        // order correct, incorrect, skipped. Otherwise new sets are built below.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            (chart.data.getDataSetByIndex(0) as BarDataSet).values = results1
            (chart.data.getDataSetByIndex(1) as BarDataSet).values = results2
            (chart.data.getDataSetByIndex(2) as BarDataSet).values = results3
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(results1, "")
            set1.setGradientColor(
                ContextCompat.getColor(this, R.color.colorEasyStartBg),
                ContextCompat.getColor(this, R.color.colorEasyEndBg)
            )

            val set2 = BarDataSet(results2, "")
            set2.setGradientColor(
                ContextCompat.getColor(this, R.color.colorHardStartBg),
                ContextCompat.getColor(this, R.color.colorHardEndBg)
            )

            val set3 = BarDataSet(results3, "")
            set3.setGradientColor(
                ContextCompat.getColor(this, R.color.colorSkipStartBg),
                ContextCompat.getColor(this, R.color.colorSkipEndBg)
            )

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            dataSets.add(set2)
            dataSets.add(set3)

            val data = BarData(dataSets)
            chart.data = data
        }

        // Set after chart.data is assigned so barData is not null. At 0.46 of each 1-unit slot, the
        // three bars keep gaps between them.
        chart.barData.barWidth = 0.46f
        chart.invalidate()
    }

    /**
     * Collects correct, incorrect and skipped for each difficulty and passes the largest to
     * chartInit as the shared axis maximum. Each call appends nine more values to maxValues, which
     * onCreate calls once.
     */
    private fun getMaxValues() {
        maxValues.add(testReviewResponse.results.easy.correct)
        maxValues.add(testReviewResponse.results.easy.incorrect)
        maxValues.add(testReviewResponse.results.easy.skipped)
        maxValues.add(testReviewResponse.results.medium.correct)
        maxValues.add(testReviewResponse.results.medium.incorrect)
        maxValues.add(testReviewResponse.results.medium.skipped)
        maxValues.add(testReviewResponse.results.hard.correct)
        maxValues.add(testReviewResponse.results.hard.incorrect)
        maxValues.add(testReviewResponse.results.hard.skipped)

        chartInit(Collections.max(maxValues).toInt())
    }

    /**
     * Binds chart1, chart2 and chart3 to easy, medium and hard in that order, all with the same
     * maximum.
     */
    fun chartInit(maxVal: Int?) {
        initChartItems(0, chart1,maxVal!!)
        initChartItems(1, chart2,maxVal)
        initChartItems(2, chart3,maxVal)
    }
}
