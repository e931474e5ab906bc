/*
 * Handles the server reply to a refresh of a single feed item. On success, a background coroutine
 * first deletes that feed's stored row for the current student through feedFileViewModel, then
 * switches to the main thread to record the sync time and hand the response to offlineDataStore.
 * Because the main-thread step waits for delete to return, the old row is removed before the new
 * data is stored.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefreshUpdatedFeedCallback constructor(
    private var fragment: StudentFeedFragment,
    private var feed: StudentFeedResponse.Data.Feed
) : Callback<StudentFeedResponse> {

    override fun onFailure(call: Call<StudentFeedResponse>, t: Throwable) {}
    override fun onResponse(
        call: Call<StudentFeedResponse>,
        response: Response<StudentFeedResponse>
    ) {
        // The try surrounds only the launch call; the coroutine body runs later, outside this
        // block.
        try {
            GlobalScope.launch {
                // Runs off the main thread, and only on a successful response;
                // onFailure leaves the row alone.
                if (response.isSuccessful) {
                    fragment.feedFileViewModel.delete(fragment.globalClass.studentId, feed.feedId)
                }
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        // lastSync is kept in Unix seconds, e.g. 1,700,000,123,456 ms becomes
                        // 1,700,000,123.
                        val currentTimeStamp =
                            System.currentTimeMillis() / 1000
                        fragment.globalClass.lastSync = currentTimeStamp
                        fragment.offlineDataStore(response)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
