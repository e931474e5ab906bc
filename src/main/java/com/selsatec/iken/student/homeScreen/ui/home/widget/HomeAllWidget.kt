/*
 * A FrameLayout that inflates one home section layout and, through setUi, turns that layout's
 * RecyclerView into one of five home sections: slider, subjects grid, trending chapters, trending
 * videos or recently taken tests. Each section has its own SubjectsAdapter. setUi picks the layout
 * manager and the adapter, and wires that adapter's click callbacks to the widget's public
 * lambdas. Those lambdas are read only when a click happens, so the host may assign them before or
 * after setUi. The set...Data methods feed lists into their adapters, but only the adapter
 * attached by setUi is ever displayed.
 */
package com.selsatec.iken.student.homeScreen.ui.home.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.home.HomeFragment
import com.selsatec.iken.student.homeScreen.ui.home.adapter.SubjectsAdapter
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTest
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingChapters
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideos
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

import java.util.ArrayList

class HomeAllWidget(context: Context) : FrameLayout(context) {
    /**
     * One adapter per section type; a widget instance normally shows only the one matched by
     * setUi, and the others stay detached.
     */
    private val adSubjects = SubjectsAdapter(context)
    private val adTrendingChapters = SubjectsAdapter(context)
    private val adTrendingVideos = SubjectsAdapter(context)
    private val adRecentlyTakenTest = SubjectsAdapter(context)
    private val adSlider = SubjectsAdapter(context)
    /**
     * Every callback defaults to null and is invoked with a safe call, so a click with no handler
     * assigned does nothing.
     */
    var onSubjectClick: ((SubjectListResult, View) -> Unit)? = null
    var onVideoClick:((TrendingVideos, View) -> Unit)? = null
    var onMoreClick:((Long) -> Unit)? = null
    var onViewAllClick: (() -> Unit)? = null
    var onBannerClick: ((Int) -> Unit)? = null
    var onRecentTestClick: ((RecentTest, View) -> Unit)? = null
    init {
        // Inflating with a null parent means the root's XML layout_* attributes are ignored, and
        // addView then gives it default FrameLayout params.
        val view = LayoutInflater.from(context).inflate(R.layout.home_subject_layout, null)
        addView(view)
    }

    fun setUi(type: Int) {
        // home: 1- Subject 2- TRENDING_CHAPTERS 3- TRENDING_VIDEOS 4- RECENTLY_TAKEN_TEST 6- SLIDER
        findViewById<TextView>(R.id.textViewViewAll).visibility = View.GONE
        findViewById<View>(R.id.view).visibility = GONE
        when (type) {
            HomeFragment.SLIDER -> {
                findViewById<TextView>(R.id.textViewTitle).visibility = View.GONE
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).adapter = adSlider
                // addSlider runs on every SLIDER call to setUi, so calling setUi again for the
                // same instance calls it again.
                adSlider.addSlider()
                findViewById<View>(R.id.view).visibility = GONE
                adSlider.onBannerClick = {
                    onBannerClick?.invoke(it)
                }
            }
            HomeFragment.SUBJECTS -> {
                findViewById<TextView>(R.id.textViewViewAll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewTitle).text = resources.getString(R.string.my_subjects)
                // A vertical grid of 4 columns, so for example 9 subjects fill rows of 4, 4 and 1.
                val layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).adapter = adSubjects
                findViewById<View>(R.id.view).visibility = View.VISIBLE
                adSubjects.onSubjectClick = { subjectClick, view ->
                    onSubjectClick?.invoke(subjectClick, view)
                }
                // The listener is attached only in this branch; the label is hidden for the other
                // types, so it cannot be clicked there.
                findViewById<TextView>(R.id.textViewViewAll).setOnClickListener {
                    onViewAllClick?.invoke()
                }
            }
            HomeFragment.TRENDING_CHAPTERS -> {
                findViewById<TextView>(R.id.textViewTitle).text = resources.getString(R.string.trending_chapters)
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).adapter = adTrendingChapters
                findViewById<View>(R.id.view).visibility = View.VISIBLE
                adTrendingChapters.onMoreClick = {
                    onMoreClick?.invoke(it)
                }
            }
            HomeFragment.TRENDING_VIDEOS -> {
                findViewById<TextView>(R.id.textViewTitle).text = resources.getString(R.string.trending_videos)
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).adapter = adTrendingVideos
                findViewById<View>(R.id.view).visibility = View.VISIBLE
                adTrendingVideos.onVideoClick = {video, view ->
                    onVideoClick?.invoke(video, view)
                }
                adTrendingVideos.onMoreClick = {
                    onMoreClick?.invoke(it)
                }
            }
            HomeFragment.RECENTLY_TAKEN_TESTS -> {
                findViewById<TextView>(R.id.textViewTitle).text = resources.getString(R.string.recently)
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recyclerViewSubjects).adapter = adRecentlyTakenTest
                findViewById<View>(R.id.view).visibility = View.VISIBLE
                adRecentlyTakenTest.onRecentTestClick = { recentTest, view ->
                    onRecentTestClick?.invoke(recentTest, view)
                }
                adRecentlyTakenTest.onMoreClick = {
                    onMoreClick?.invoke(it)
                }
            }
        }
        // Disabling nested scrolling lets an enclosing scroll container move the whole section
        // instead of the list consuming the gesture.
        findViewById<RecyclerView>(R.id.recyclerViewSubjects).isNestedScrollingEnabled = false
        // The list's size may change with its content, for example between the one-row horizontal
        // sections and the growing subjects grid.
        findViewById<RecyclerView>(R.id.recyclerViewSubjects).setHasFixedSize(false)
    }

    fun setSubjectData(subjects: List<SubjectListResult>) {
        // The cast needs the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        adSubjects.addSubjectsData(subjects as ArrayList<SubjectListResult>)
    }

    fun getSubjectItemCount(): Int = adSubjects.itemCount

    /**
     * The caller's list is changed in place: a non-empty list gets one default TrendingChapters
     * added at its end, so 3 chapters reach the adapter as 4 items. An empty list is passed
     * through unchanged.
     */
    fun setTrendingChaptersData(trendingChapters: ArrayList<TrendingChapters>) {
        if (trendingChapters.isNotEmpty()) {
            trendingChapters.add(TrendingChapters())
        }
        adTrendingChapters.addTrendingChapterData(trendingChapters)
    }

    /**
     * Same rule as the chapters: a non-empty list gains one default TrendingVideos at its end
     * before reaching the adapter.
     */
    fun setTrendingVideosData(trendingVideos: java.util.ArrayList<TrendingVideos>) {
        if (trendingVideos.isNotEmpty()) {
            trendingVideos.add(TrendingVideos())
        }
        adTrendingVideos.addTrendingVideosData(trendingVideos)
    }

    /**
     * A non-empty list gains one default RecentTest at its end, so 2 tests become 3 items; an
     * empty list stays empty.
     */
    fun setRecenttest(recentTests: ArrayList<RecentTest>) {
        if (recentTests.isNotEmpty()) {
            recentTests.add(RecentTest())
        }
        adRecentlyTakenTest.addRecentlyData(recentTests)
    }
}
