/*
 * Opens a FilterBottomSheet on click and applies its outcome to the owning StudentFeedFragment's
 * state. On apply, the chosen values are copied into the fragment's filterModel1, the
 * filter-active icon on StudentHomeActivity is shown, and the type and teacher id pick one of the
 * fragment's offline query methods for the date range. On reset, the model is replaced with a
 * fresh FilterModel, the icon is hidden and unfiltered offline data is reloaded. Both paths set
 * filterString and store the current model in globalClass.lastFilter.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import android.view.View
import android.view.View.OnClickListener
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.feed.model.FilterModel

import java.text.SimpleDateFormat
import java.util.Date

class FilterClickListener constructor(private var fragment: StudentFeedFragment) : OnClickListener {

    override fun onClick(view: View?) {
        // The sheet receives the fragment's live filterModel1 instance.
        val filterBottomSheet = FilterBottomSheet(fragment.filterModel1, object : FilterBottomSheet.FilterApply {
                override fun filter(filterModel: FilterModel) {
                    fragment.isFilter = true
                    StudentHomeActivity.image_filterActive.setVisibility(View.VISIBLE)
                    // Fields are copied into the existing model instead of replacing it, so the
                    // object the sheet was given is the one that now holds the new selection.
                    fragment.filterModel1.userId = filterModel.userId
                    fragment.filterModel1.type = filterModel.type
                    fragment.filterModel1.toDate = filterModel.toDate
                    fragment.filterModel1.fromDate = filterModel.fromDate
                    fragment.globalClass.lastFilter = fragment.filterModel1
                    val fromDate = filterModel.fromDate
                    val toDate = filterModel.toDate
                    // Both dates must match this pattern; parse throws ParseException on other
                    // text, and nothing here catches it.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // If either date is null, the flag, icon and model are still updated but no
                    // query runs, so the list keeps its previous contents.
                    if (fromDate != null && toDate != null) {
                        // Dates are converted to Unix seconds for the offline queries
                        val fromDateInMilliSecond =
                            ((simpleDateFormat.parse(fromDate) as Date).time / 1000)
                        val toDateInMilliSecond =
                            ((simpleDateFormat.parse(toDate) as Date).time / 1000)
                        // A type matching none of the three strings also updates state without
                        // running any query.
                        if (filterModel.type.equals("all_broadcast")) {
                            fragment.filterString = "AllBroadcast"
                            fragment.getFilterAllFeedsOfflineData(
                                fromDateInMilliSecond,
                                toDateInMilliSecond
                            )
                        } else if (filterModel.type.equals("school_broadcast")) {
                            fragment.filterString = "SchoolBroadcast"
                            fragment.getFilterSchoolFeedsOfflineData(
                                fromDateInMilliSecond,
                                toDateInMilliSecond
                            )
                        } else if (filterModel.type.equals("teacher_broadcast")) {
                            // A userId of 0 selects all teachers; any other id filters to that one
                            // teacher.
                            if (filterModel.userId == 0) {
                                fragment.filterString = "AllTeacherBroadcast"
                                fragment.getFilterAllTeacherFeedsOfflineData(
                                    fromDateInMilliSecond,
                                    toDateInMilliSecond
                                )
                            } else {
                                fragment.filterString = "TeacherBroadcast"
                                fragment.getFilterTeacherFeedsOfflineData(
                                    fromDateInMilliSecond,
                                    toDateInMilliSecond,
                                    filterModel.userId
                                )
                            }
                        }
                    }
                }

                // A new FilterModel is created rather than clearing fields, so lastFilter points
                // at the fresh instance.
                override fun reset() {
                    fragment.filterString = "All"
                    fragment.isFilter = false
                    StudentHomeActivity.image_filterActive.setVisibility(View.GONE)
                    fragment.filterModel1 = FilterModel()
                    fragment.globalClass.lastFilter = fragment.filterModel1
                    fragment.getOfflineData()
                }
            })
        filterBottomSheet.show(
            fragment.mBaseContext.getSupportFragmentManager(),
            filterBottomSheet.tag
        )
    }
}
