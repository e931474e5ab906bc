/*
 * Wraps FeedDAO. feedData is queried once for the constructor's student id, while feedExists and
 * feedDelete take their own student id, which need not match it.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.FeedDAO
import com.selsatec.iken.extensions.database.entity.FeedEntity

class FeedRepository(private val feedDAO: FeedDAO,private val studentId:Int) {
   val feedData: LiveData<List<FeedEntity>> = feedDAO.getFeedData(studentId)

    suspend fun insert(feedEntity: FeedEntity) {
        feedDAO.insertFeed(feedEntity)
    }

    /**
     * Runs synchronously on the caller's thread, unlike the suspending insert.
     */
    fun feedExists(studentId: Int, feedId: String): Boolean {
        return feedDAO.feedExist(studentId, feedId)
    }
    fun feedDelete(studentId:Int){
        feedDAO.deleteFeeds(studentId)
    }
}
