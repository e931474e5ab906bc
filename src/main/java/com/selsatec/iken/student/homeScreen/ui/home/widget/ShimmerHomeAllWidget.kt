/*
 * Shows one home-screen section, built from a single inflated layout whose one RecyclerView is set
 * up according to the section type. The constructor inflates the layout, so setUi can find its
 * views; setUi must be called afterwards to pick a layout manager and a fresh ShimmerAdapter for
 * the type. For the trending chapters, trending videos and recently taken tests types, the
 * matching data is added to the adapter two seconds later through postDelayed. The subjects type
 * adds no data here.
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
import com.selsatec.iken.student.homeScreen.ui.home.adapter.ShimmerAdapter

class ShimmerHomeAllWidget(context: Context) : FrameLayout(context) {
    private lateinit var adSubjects: ShimmerAdapter
    private lateinit var adTrendingChapters: ShimmerAdapter
    private lateinit var adRecentlyTakenTest: ShimmerAdapter
    private lateinit var adTrendingVideos: ShimmerAdapter

    init {
        // Inflated with a null parent, so the root's XML layout parameters are dropped, and
        // addView gives it FrameLayout defaults that fill this frame.
        LayoutInflater.from(context).inflate(R.layout.shimmer_home_subject_layout, null).also {
            addView(it)
        }
    }

    /**
     * Hides the view-all label and the divider before branching. Each of the four known types then
     * shows the divider, and only SUBJECTS shows the label again; any other type leaves both
     * hidden and sets no adapter.
     */
    fun setUi(type: Int) {
        findViewById<TextView>(R.id.textViewViewAll)?.visibility = View.GONE
        findViewById<View>(R.id.view)?.visibility = View.GONE
        when (type) {
            HomeFragment.SUBJECTS -> {
                findViewById<TextView>(R.id.textViewViewAll).visibility = View.VISIBLE
                // Four columns stacked vertically, so for example eight items fill two rows.
                val layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).layoutManager = layoutManager
                adSubjects = ShimmerAdapter(context)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).adapter = adSubjects
                findViewById<View>(R.id.view).visibility = View.VISIBLE
            }

            HomeFragment.TRENDING_CHAPTERS -> {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).layoutManager = layoutManager
                adTrendingChapters = ShimmerAdapter(context)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).adapter = adTrendingChapters
                // The lambda reads the adapter property only when it runs, two seconds later, so a
                // second setUi call of this type in the meantime makes it fill the newer adapter.
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).postDelayed({
                    adTrendingChapters.addTrendingChapterData()
                }, 2000)
                findViewById<View>(R.id.view).visibility = View.VISIBLE
            }

            HomeFragment.TRENDING_VIDEOS -> {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).layoutManager = layoutManager
                adTrendingVideos = ShimmerAdapter(context)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).adapter = adTrendingVideos
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).postDelayed({
                    adTrendingVideos.addTrendingVideosData()
                }, 2000)
                findViewById<View>(R.id.view).visibility = View.VISIBLE
            }

            HomeFragment.RECENTLY_TAKEN_TESTS -> {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).layoutManager = layoutManager
                adRecentlyTakenTest = ShimmerAdapter(context)
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).adapter = adRecentlyTakenTest
                findViewById<RecyclerView>(R.id.recyclerViewShimmer).postDelayed({
                    adRecentlyTakenTest.addRecentlyData()
                }, 2000)
                findViewById<View>(R.id.view).visibility = View.VISIBLE
            }
        }

    }
}
