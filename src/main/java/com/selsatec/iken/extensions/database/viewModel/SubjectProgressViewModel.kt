/*
 * Keeps one subject-progress row per student and subject, writing through the SubjectProgressDao
 * from ikenDB. Each write runs in a viewModelScope coroutine, so it stops when the view model is
 * cleared and gives the caller no result or completion signal.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.dao.SubjectProgressDao
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity
import com.selsatec.iken.extensions.database.ikenDB

import kotlinx.coroutines.launch

class SubjectProgressViewModel(application: Application) : AndroidViewModel(application) {
    var dao: SubjectProgressDao = ikenDB.getDatabase(application).subjectProgressDao()

    // Inserts a new row, or updates the progress of an existing one.
    fun insertData(subjectProgressEntity: SubjectProgressEntity) {
        viewModelScope.launch {
            // The lookup uses only student_id and subject_id. On a match only progress is written,
            // so the entity's other fields are dropped.
            val subjectData = dao.subjectExist(subjectProgressEntity.student_id, subjectProgressEntity.subject_id)
            if (subjectData == null) {
                dao.insertSubject(subjectProgressEntity)
            } else {
                dao.updateSubjectProgress(subjectProgressEntity.progress, subjectProgressEntity.student_id, subjectProgressEntity.subject_id)
            }
        }
    }

    /**
     * Skips the existence check in insertData, so it relies on a row for this student and subject
     * already being there.
     */
    fun updateSubjectProgress(progress:Int, studentId:Int, subjectId:Int){
        viewModelScope.launch {
            dao.updateSubjectProgress(progress, studentId, subjectId)
        }

    }
}
