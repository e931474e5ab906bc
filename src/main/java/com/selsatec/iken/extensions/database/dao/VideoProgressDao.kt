/*
 * Records video watching per student and resource. videoExist looks up a row, insertVideo adds
 * one, and the suspend updates store the resume position and the play time. The chapter queries
 * treat a chapter as itself plus any chapters row that lists it as child1, child2 or child3, and
 * they include only videos with is_played equal to 1.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity

@Dao
interface VideoProgressDao {

    @Insert
    suspend fun insertVideo(entity: VideoProgressEntity): Long

    @Query("select * from video_progress where studentId=:studentId AND resourceId=:resourceId")
    suspend fun videoExist(studentId: Int, resourceId: Int): VideoProgressEntity?

    @Query("select * from video_progress where studentId=:studentId")
    fun getVideoProgress(studentId: Int): LiveData<List<VideoProgressEntity>>

    /**
     * Suppose a chapters row with id 7 has child2 = 3. Then chapterId 3 returns the played videos
     * under chapter 3 and under chapter 7.
     */
    @Query(
        "select * from video_progress where studentId=:studentId AND is_played = 1" +
                " AND (chapterId = :chapterId OR " +
                "       chapterId IN (SELECT id FROM chapters " +
                "                    WHERE child1 = :chapterId " +
                "                    OR child2 = :chapterId " +
                "                    OR child3 = :chapterId))"
    )
    fun getVideoProgressResource(studentId: Int, chapterId: Int): LiveData<List<VideoProgressEntity>>

    /**
     * Needs chapterId as well as resourceId, so a chapter that does not match updates no row and
     * the call returns 0.
     */
    @Query("UPDATE video_progress SET resume_at =:resumeAt WHERE studentId=:studentId AND resourceId=:resourceId AND chapterId=:chapterId")
    suspend fun updateVideoResumeAt(resumeAt: Long, studentId: Int, resourceId: Int, chapterId: Int): Int

    @Query("UPDATE video_progress SET play_time =:playTime WHERE studentId=:studentId AND resourceId=:resourceId AND chapterId=:chapterId")
    suspend fun updateVideoPlayTime(playTime: Long, studentId: Int, resourceId: Int, chapterId: Int): Int

    /**
     * Uses the same chapter expansion as getVideoProgressResource, but returns only the number of
     * matching rows.
     */
    @Query(
        "SELECT count(*)  FROM video_progress " +
                "where studentId=:studentId AND is_played=1 AND " +
                "(chapterId = :chapterId OR " +
                "chapterId IN (SELECT id FROM chapters " +
                "WHERE child1 = :chapterId " +
                "OR child2 = :chapterId " +
                "OR child3 = :chapterId))"
    )
    suspend fun getProgressCount(chapterId: Int, studentId: Int): Int

    /**
     * Counts every played video of the student, since no subject or chapter column is filtered.
     */
    @Query("SELECT count(*)  FROM video_progress where studentId=:studentId AND is_played=1")
    suspend fun getProgressSubjectCount(studentId: Int): Int
}
