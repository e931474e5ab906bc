/*
 * Records that a student has reached a resource, keeping at most one row per student, class,
 * resource, board, subject and chapter combination. insertData looks that combination up in the
 * DAO and inserts only when no match exists, then fires onResumeComplete. The two count methods
 * are suspend pass-throughs to the DAO, so callers must invoke them from a coroutine.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.dao.ResourceProgressDao
import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity
import com.selsatec.iken.extensions.database.ikenDB

import kotlinx.coroutines.launch

class ResourceProgressViewModel(application: Application) :
    AndroidViewModel(application) {
    var dao = ikenDB.getDatabase(application).resourceProgressDao()
  
    // Callback invoked after a new resource progress row has been inserted
    var onResumeComplete: ((Boolean) -> Unit)? = null

    fun insertData(
        resourceProgressEntity: ResourceProgressEntity,
        isInsert: Boolean = false
    ) {
        // Runs in viewModelScope, so the lookup, the insert and the callback are cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch {
            val resourceExist = dao.resourceExist(
                resourceProgressEntity.student_id,
                resourceProgressEntity.class_id,
                resourceProgressEntity.resource_id,
                resourceProgressEntity.board_id,
                resourceProgressEntity.subject_id,
                resourceProgressEntity.chapter_id
            )
            Log.e("resourceExist", "resourceExist" + resourceExist)
            // Only a missing match leads to an insert; if a matching row exists, neither the
            // insert nor the callback happens.
            if (resourceExist == null) {
                Log.e("resourceExist", "is null")
                dao.insertResource(resourceProgressEntity)
                // The callback receives isInsert unchanged, false unless the caller passed true.
                onResumeComplete?.invoke(isInsert)
            } else {
                return@launch
            }

        }
    }
    suspend fun getProgressCount(chapterId:Int,studentId:Int):Int{
        return dao.getProgressCount(chapterId,studentId)
    }
    suspend fun getProgressSubjectCount(studentId:Int,subjectId:Int=0):Int{
        return dao.getProgressSubjectCount(studentId,subjectId)
    }
}
