/*
 * Saves finished-test records and serves them per student as observable LiveData, newest
 * started_at first, so the list re-emits after each insert.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.CompletedTestEntity

@Dao
interface CompletedTestDao {

    @Insert
    fun insert(completedTestEntity: CompletedTestEntity): Long

    @Query("Select * from completed_test_data where studentId=:studentId order by started_at desc")
    fun getCompletedTestData(studentId: Long): LiveData<List<CompletedTestEntity>>

}
