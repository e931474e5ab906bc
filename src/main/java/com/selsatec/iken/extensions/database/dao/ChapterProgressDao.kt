/*
 * Stores one progress value per student and chapter in chapter_progress. insertChapter creates a
 * row and returns its new row id, and updateChapterProgress later changes that row in place and
 * returns how many rows it matched.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity

@Dao
interface ChapterProgressDao {

    @Insert
    suspend fun insertChapter(entity: ChapterProgressEntity): Long

    /**
     * Blocking read of the same row that chapterExist fetches by suspending; it returns null when
     * the student has no row for that chapter.
     */
    @Query("SELECT * FROM chapter_progress where studentId=:studentId AND chapterId=:chapterId ORDER BY chapterId ASC")
    fun getChapterProgress(studentId: Int, chapterId: Int): ChapterProgressEntity?

    @Query("UPDATE chapter_progress SET progress =:progress WHERE studentId=:studentId AND chapterId=:chapterId")
    suspend fun updateChapterProgress(progress: Int, studentId: Int, chapterId: Int): Int

    @Query("SELECT * FROM chapter_progress where  studentId=:studentId AND chapterId=:chapterId ORDER BY chapterId ASC")
    suspend fun chapterExist(studentId: Int, chapterId: Int): ChapterProgressEntity?
}
