/*
 * Writes and reads feed_data rows per student. feedExist lets a caller skip a feed_id already
 * stored, deleteFeeds clears all of a student's feeds and returns the count, and getFeedData
 * observes them without any set order.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.FeedEntity

@Dao
interface FeedDAO {

    @Insert
    fun insertFeed(feedEntity: FeedEntity)

    @Query("Delete From feed_data WHERE studentId=:studentId")
    fun deleteFeeds(studentId:Int): Int

    @Query("Select * from feed_data where studentId=:studentId")
    fun getFeedData(studentId:Int): LiveData<List<FeedEntity>>

    @Query("SELECT EXISTS(SELECT * FROM feed_data where studentId=:studentId AND feed_id=:feedId)")
    fun feedExist(studentId:Int, feedId: String):Boolean
}
