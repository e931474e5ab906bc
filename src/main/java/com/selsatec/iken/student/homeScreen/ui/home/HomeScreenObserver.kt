/*
 * Rebuilds the home screen panel from a stored JSON layout list each time the observed entity
 * changes. The list is parsed and sorted by position. For each visible entry, the matching widget
 * from the fragment is added to panelMain, and that widget's data load starts through fragment
 * methods or view models. Each visible entry's reload flag goes into the fragment's
 * htVisiblePosition map. Once that map holds an entry, later emissions skip the rebuild. The
 * analysis layout is hidden at the start of every build and shown again only by a visible
 * position-5 entry.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.database.entity.HomeScreenEntity
import com.selsatec.iken.student.homeScreen.ui.home.model.Layout
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

/**
 * The fragment gives access to views, widgets, view models and loaders; it must still have a view
 * when onChanged runs, because requireView throws otherwise.
 */
class HomeScreenObserver(private val fragment: HomeFragment) : Observer<HomeScreenEntity> {

    override fun onChanged(homeLayoutsData: HomeScreenEntity?) {
        homeLayoutsData?.let {
            val hmData = it.data
            // Only data-bearing entities tagged as a layout are handled, and only while
            // htVisiblePosition is empty; if no entry is visible the map stays empty and the next
            // emission rebuilds again.
            if (hmData != null && homeLayoutsData.tag == Constants.TAG_LAYOUT && fragment.htVisiblePosition.isEmpty()) {
                val homeScreenList: ArrayList<Layout> =
                    Gson().fromJson(hmData, object : TypeToken<ArrayList<Layout>>() {}.type)
                // Hidden first, so it stays hidden unless a visible position-5 entry turns it back
                // on below.
                fragment.requireView().findViewById<RelativeLayout>(R.id.analysisLayout)?.visibility =
                    View.GONE
                // Sorts ascending by position, so entries with positions 3, 0, 1 add their widgets
                // in the order 0, 1, 3.
                if (homeScreenList.size > 1) {
                    homeScreenList.sortWith { o1, o2 -> compareValues(o1.position, o2.position) }
                }
                // Empties panelMain before the fragment's widgets are added; Android will not add
                // a view that still has a parent.
                fragment.requireView().findViewById<LinearLayout>(R.id.panelMain)
                    .removeAllViews()
                for (homeScreenData in homeScreenList) {
                    if (homeScreenData.visible) {
                        // Keyed by position, so two visible entries with the same position keep
                        // the later entry's reload flag.
                        fragment.htVisiblePosition[homeScreenData.position] =
                            homeScreenData.reload
                        // Positions other than 0 to 5 are still recorded in the map but add
                        // nothing to the panel.
                        when (homeScreenData.position) {
                            0 -> {
                                fragment.requireView().findViewById<LinearLayout>(R.id.panelMain)
                                    .addView(fragment.sliderWidget)
                                // The slider and subject widgets get a HomeFragment constant as
                                // their UI argument; the later widgets get the raw position.
                                fragment.sliderWidget.setUi(HomeFragment.SLIDER)
                            }
                            1 -> {
                                fragment.requireView().findViewById<LinearLayout>(R.id.panelMain)
                                    .addView(fragment.subjectWidget)
                                fragment.subjectWidget.setUi(HomeFragment.SUBJECTS)
                                // The stored subject data is observed with the view lifecycle
                                // owner, so this observer stops when the fragment's view is
                                // destroyed.
                                fragment.mLearnDataViewModel.isSubjectExists(fragment.globalClass.studentId.toLong())
                                fragment.mLearnDataViewModel.getSubjectData(fragment.globalClass.studentId.toLong())
                                    .observe(
                                        fragment.viewLifecycleOwner,
                                        { learnEntity ->
                                            if (learnEntity != null) {
                                                val learnData = learnEntity.data
                                                if (learnData != null) {
                                                    // Fills the widget only while it is empty, so later
                                                    // emissions of stored data do not replace subjects
                                                    // already shown.
                                                    if (fragment.subjectWidget.getSubjectItemCount() == 0) {
                                                        // Stored data is a JSON array of subject results,
                                                        // the same form SubjectAllDetailsCallback writes
                                                        // with Gson.
                                                        val listSubject: MutableList<SubjectListResult> =
                                                            Gson().fromJson(
                                                                learnData,
                                                                object :
                                                                    TypeToken<MutableList<SubjectListResult>>() {}.type
                                                            )
                                                        fragment.subjectWidget.setSubjectData(
                                                            listSubject
                                                        )
                                                    }


                                                }
                                            }

                                        })

                            }
                            2 -> {
                                fragment.requireView().findViewById<LinearLayout>(R.id.panelMain)
                                    .addView(fragment.trendingChapterWidget)
                                fragment.trendingChapterWidget.setUi(homeScreenData.position)

                                // Adding the widget comes before the request, so results delivered
                                // to it land in a widget already in the panel.
                                fragment.getTrendingChapters()
                            }
                            3 -> {
                                fragment.requireView().findViewById<LinearLayout>(R.id.panelMain)
                                    .addView(fragment.trendingVideosWidget)
                                fragment.trendingVideosWidget.setUi(homeScreenData.position)
                                fragment.getTrendingVideos()
                            }
                            4 -> {
                                fragment.requireView().findViewById<LinearLayout>(R.id.panelMain)
                                    .addView(fragment.recentlyWidget)
                                fragment.recentlyWidget.setUi(homeScreenData.position)
                                fragment.getRecentTest()
                            }
                            // Position 5 adds no widget; it only makes the analysis layout visible
                            // again.
                            5 -> {
                                fragment.requireView().findViewById<RelativeLayout>(
                                    R.id.analysisLayout
                                )?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

}
