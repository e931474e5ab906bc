/*
 * Caches learn data per student, optionally split by subject_id. The two exist checks let a caller
 * choose between insertFiles and one of the updates, and the two LiveData reads observe either a
 * student's row or one subject's row.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.LearnEntity

@Dao
interface LearnDataDao {

    @Insert
    fun insertFiles(entity: LearnEntity): Long

    @Query("Select * from learn where student_id=:studentId")
    fun getSubjectData(studentId: Long): LiveData<LearnEntity>

    @Query("Select * from learn where student_id=:studentId AND subject_id=:subjectId")
    fun getSubjectTopicData(studentId: Long, subjectId: Long): LiveData<LearnEntity>

    /**
     * Has no subject filter, so it overwrites data in every row of the student; updateSubjectData
     * limits the change to one subject_id.
     */
    @Query("UPDATE learn SET data =:data WHERE student_id=:studentId")
    fun updateData(data: String, studentId: Long): Int


    @Query("UPDATE learn SET data =:data WHERE student_id=:studentId and subject_id=:subjectId")
    fun updateSubjectData(data: String, studentId: Long, subjectId: Long): Int

    @Query("SELECT EXISTS(SELECT * FROM learn where student_id=:studentId)")
    fun dataExist(studentId: Long): Boolean

    @Query("SELECT EXISTS(SELECT * FROM learn where student_id=:studentId and subject_id=:subjectId)")
    fun subjectExist(studentId: Long, subjectId: Long): Boolean


}
