/*
 * Keeps a student's stats rows. statsExist reports whether any row exists, insertStats adds one,
 * and each of the two updates replaces a single column on every row of that studentId and returns
 * the number changed. getStats observes the rows as LiveData, while getAllStats returns them once
 * and blocks the calling thread.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.StatsEntity

@Dao
interface StatsDAO {

    @Insert
    fun insertStats(statsEntity: StatsEntity)

    @Query("Select * from student_stats where studentId=:studentId")
    fun getStats(studentId:Int): LiveData<List<StatsEntity>>

    @Query("Select * from student_stats where studentId=:studentId")
    fun getAllStats(studentId:Int): List<StatsEntity>

    @Query("UPDATE student_stats SET student_progress =:progress WHERE studentId=:studentId")
    fun updateStatsProgress(progress: String,studentId:Int):Int

    @Query("UPDATE student_stats SET student_all_recent_performance =:performance WHERE studentId=:studentId")
    fun updateStatsperformance(performance: String,studentId:Int):Int

    @Query("SELECT EXISTS(SELECT * FROM student_stats where studentId=:studentId)")
    fun statsExist(studentId:Int):Boolean


}
