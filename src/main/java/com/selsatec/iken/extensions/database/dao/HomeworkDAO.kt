/*
 * Keeps homework data per student. homeworkExist reports whether a row is stored and
 * insertHomework adds one. updateHomework replaces pending_homework on every row of that
 * studentId, and getHomeWorks observes the row as LiveData.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.HomeworkEntity

@Dao
interface HomeworkDAO {

    @Insert
    fun insertHomework(homeworkEntity: HomeworkEntity)

    @Query("Select * from homework_data where studentId=:studentID")
    fun getHomeWorks(studentID:Int): LiveData<HomeworkEntity>

    @Query("UPDATE homework_data SET pending_homework =:data WHERE studentId=:studentId")
    fun updateHomework(data: String,studentId:Int):Int

    @Query("SELECT EXISTS(SELECT * FROM homework_data where studentId=:studentId)")
    fun homeworkExist(studentId:Int):Boolean
}
