package com.selsatec.iken.student.homeScreen

import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the chat indicator when there is an incoming message that has not been seen yet.
 */
internal suspend fun countAtSeen(activity: StudentHomeActivity) {
    val count = activity.messageViewModel.getSeenAtCount()
    // The view changes below must run on the main thread, after the count has been read.
    withContext(Dispatchers.Main) {
        if (count != null && count.isNotEmpty()) {
            for (i in count.indices) {
                // Only messages from others with no seen_at count; the first match lights the
                // indicator and ends the scan.
                if (!count[i].is_mine && count[i].seen_at == null) {
                    activity.mMenuAdapter.refreshAdapter(true)
                    StudentHomeActivity.chat_Active.visibility = View.VISIBLE
                    break
                }
            }
        }
    }
}
