/*
 * Swipe-to-refresh handler for the feed. With a filter active, the spinner is stopped at once, and
 * a second swipe within two seconds resets the filter to All and reloads offline data. Without a
 * filter, globalClass.refresh chooses between fetching changes since lastSync and a full initial
 * load.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import android.os.Handler
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.feed.model.FilterModel

class StudentFeedRefreshListener constructor(
    private var fragment: StudentFeedFragment
) : OnRefreshListener {

    override fun onRefresh() {
        if (fragment.isFilter) {
            fragment.swipeRefresh.setRefreshing(false)
            // A second swipe within two seconds clears the active filter
            if (fragment.doubleSwipeFilterReset) {
                fragment.filterString = "All"
                StudentHomeActivity.image_filterActive.setVisibility(View.GONE)
                fragment.filterModel1 = FilterModel()
                fragment.globalClass.lastFilter = fragment.filterModel1
                fragment.getOfflineData()
            }
            fragment.doubleSwipeFilterReset = true
            // Handler() binds to the current thread's looper; the flag clears 2000 ms later,
            // closing the window.
            Handler().postDelayed(Runnable {
                fragment.doubleSwipeFilterReset = false
            }, 2000)
        } else {
            fragment.swipeRefresh.setRefreshing(true)
            // When refresh is already set, only feeds changed since lastSync, held in Unix
            // seconds, are fetched; otherwise a full initial load runs and checkSwipeRefresh is
            // marked.
            if (fragment.globalClass.refresh) {
                fragment.globalClass.refresh = true
                val lastSyncTimeStamp = fragment.globalClass.lastSync
                fragment.getRefreshFeed(lastSyncTimeStamp)
            } else {
                fragment.checkSwipeRefresh = true
                fragment.globalClass.refresh = true
                fragment.getInitialFeed()
            }
        }
    }
}
