/*
 * Tracks progress per resource for a student, keyed by class, board, subject, chapter and resource
 * ids. resourceExist looks up that full key and returns null when it is absent, insertResource
 * adds a row, and the two counts summarise progress by chapter and by subject.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity

@Dao
interface ResourceProgressDao {

    @Insert
    suspend fun insertResource(entity: ResourceProgressEntity): Long

    /**
     * Counts a chapter's rows with any nonzero progress, so progress values of 10 and 100 each
     * count as one.
     */
    @Query("SELECT count(*)  FROM resource_complete_states where studentId=:studentId AND chapterId=:chapterId AND progress !=0 ORDER BY chapterId ASC")
    suspend fun getProgressCount(chapterId: Int,studentId: Int): Int

    /**
     * Counts subject rows only where status is exactly 1.
     */
    @Query("SELECT count(*)  FROM resource_complete_states where studentId=:studentId AND subjectId=:subjectId AND status=1")
    suspend fun getProgressSubjectCount(studentId: Int,subjectId: Int): Int

    @Query("SELECT * FROM resource_complete_states where studentId=:studentId AND classId=:classId AND resourceId=:resourceId AND boardId=:boardId AND subjectId=:subjectId AND chapterId=:chapterId")
    suspend fun resourceExist(
        studentId: Int,
        classId: Int,
        resourceId: Int,
        boardId: Int,
        subjectId: Int,
        chapterId: Int
    ): ResourceProgressEntity?
}
