/*
 * Tracks each student's video progress through VideoProgressDao. insertData adds a row once per
 * student and resource, the update methods write the resume position or play time keyed by
 * student, resource and chapter, and the reads pass straight to the DAO. Writes run in
 * viewModelScope coroutines without returning a Job, and only the resume update signals when it is
 * done. The count methods suspend, so they must be called from a coroutine.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.dao.VideoProgressDao
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity
import com.selsatec.iken.extensions.database.ikenDB

import kotlinx.coroutines.launch

class VideoProgressViewModel(application: Application) : AndroidViewModel(application) {
    var dao: VideoProgressDao = ikenDB.getDatabase(application).videoProgressDao()

    /**
     * Runs after the resume-position write finishes. It is read when that coroutine reaches it,
     * and null means no notification.
     */
    var onResumeComplete: (() -> Unit)? = null

    // Inserts the entry only if none exists yet for this student and resource.
    fun insertData(videoProgressEntity: VideoProgressEntity) {
        viewModelScope.launch {
            // An existing row is never changed here. Resume and play time go through the update
            // methods instead.
            val videoData = dao.videoExist(videoProgressEntity.student_id, videoProgressEntity.resource_id)
            if (videoData == null) {
                dao.insertVideo(videoProgressEntity)
            }
        }
    }


    fun getVideoProgress(studentId:Int): LiveData<List<VideoProgressEntity>> {
       return dao.getVideoProgress(studentId)
    }

    fun getVideoProgressResource(studentId:Int, chapterId:Int): LiveData<List<VideoProgressEntity>> {
        return dao.getVideoProgressResource(studentId,chapterId)
    }

    /**
     * The chapter is part of the key, so the same resource under another chapter is a separate
     * row.
     */
    fun updateVideoResumeAt(resumeAt:Long, studentId:Int, resourceId:Int, chapterId:Int){
        viewModelScope.launch {
            dao.updateVideoResumeAt(resumeAt, studentId, resourceId, chapterId)
            onResumeComplete?.invoke()

        }

    }

    fun updateVideoPlayTime(playTime:Long, studentId:Int, resourceId:Int, chapterId:Int){
        viewModelScope.launch {
            dao.updateVideoPlayTime(playTime, studentId, resourceId, chapterId)
        }

    }

    /**
     * Takes chapterId before studentId, unlike the other methods, so swapped arguments still
     * compile.
     */
    suspend fun getProgressCount(chapterId:Int, studentId:Int): Int{
        return dao.getProgressCount(chapterId, studentId)

    }

    suspend fun getProgressSubjectCount(studentId:Int): Int{
        return dao.getProgressSubjectCount(studentId)
    }


}
