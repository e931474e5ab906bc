/*
 * Reads feeds together with their attached files, newest created_at first, either as LiveData or
 * as a blocking list. The filters narrow them by a received_at window plus a school flag or a
 * teacher id. Every method here is marked @Transaction, so Room loads the feed rows and their
 * related FilesEntity rows as one consistent read.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface FeedsAndFilesDAO {

    @Transaction
    @Query("SELECT * FROM feed_data where studentId=:studentId order by created_at desc")
    fun getFeedFile(studentId:Int): LiveData<List<FeedsWithFiles>>

    @Transaction
    @Query("SELECT * FROM feed_data where studentId=:studentId order by created_at desc")
    fun getFeedFileBackground(studentId:Int): List<FeedsWithFiles>

    /**
     * Deletes from feed_data only; the statement does not touch feed_entity, where the file rows
     * live.
     */
    @Transaction
    @Query("DELETE FROM feed_data where studentId=:studentId AND feed_id=:feedId")
    fun deleteFeed(studentId:Int,feedId: String): Int

    /**
     * Both ends of the window are inclusive, as SQL BETWEEN is; with start 1000 and end 2000,
     * received_at values from 1000 through 2000 are kept. Room binds schoolFeed as 1 or 0, so true
     * keeps rows whose is_school_feed is 1.
     */
    @Transaction
    @Query("SELECT * FROM feed_data where studentId=:studentId  and is_school_feed=:schoolFeed and received_at between cast(:startDate as integer) AND cast(:endDate as integer) order by created_at desc")
    fun getFilterSchoolFeedFile(studentId:Int, startDate: Long, endDate: Long,schoolFeed: Boolean): LiveData<List<FeedsWithFiles>>

    @Transaction
    @Query("SELECT * FROM feed_data where studentId=:studentId and is_school_feed=:teacherFeed  and received_at between cast(:startDate as integer) AND cast(:endDate as integer) order by created_at desc")
    fun getFilterAllTeacherFeedFile(
        studentId: Int,
        startDate: Long,
        endDate: Long,
        teacherFeed: Boolean
    ): LiveData<List<FeedsWithFiles>>

    /**
     * Filters by teacher_id instead of the school flag, inside the same inclusive received_at
     * window.
     */
    @Transaction
    @Query("SELECT * FROM feed_data where studentId=:studentId and teacher_id=:teacherId and received_at between cast(:startDate as integer) AND cast(:endDate as integer) order by created_at desc")
    fun getFilterTeacherFeedFile(
        studentId: Int,
        startDate: Long,
        endDate: Long,
        teacherId: Int
    ): LiveData<List<FeedsWithFiles>>

    @Transaction
    @Query("SELECT * FROM feed_data where studentId=:studentId  and received_at between cast(:startDate as integer) AND cast(:endDate as integer) order by created_at desc")
    fun getFilterAllFeedFile(
        studentId: Int,
        startDate: Long,
        endDate: Long
    ): LiveData<List<FeedsWithFiles>>
}
