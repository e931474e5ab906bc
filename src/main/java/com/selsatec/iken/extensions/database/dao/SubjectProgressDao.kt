/*
 * Stores one progress value per student and subject in subject_progress. insertSubject creates the
 * row and returns its id, and updateSubjectProgress changes it and returns the matched count. The
 * two lookups return the row or null, one blocking and one suspending.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity

@Dao
interface SubjectProgressDao {

    @Insert
    suspend fun insertSubject(entity: SubjectProgressEntity): Long

    @Query("UPDATE subject_progress SET progress =:progress WHERE studentId=:studentId AND subjectId=:subjectId")
    suspend fun updateSubjectProgress(progress: Int, studentId: Int, subjectId: Int): Int

    @Query("SELECT * FROM subject_progress where studentId= :studentId AND subjectId= :subjectId")
    fun getSubjectProgress(studentId: Int, subjectId: Int): SubjectProgressEntity?

    @Query("SELECT * FROM subject_progress where studentId=:studentId AND subjectId=:subjectId ORDER BY subjectId ASC")
    suspend fun subjectExist(studentId: Int, subjectId: Int): SubjectProgressEntity?
}
