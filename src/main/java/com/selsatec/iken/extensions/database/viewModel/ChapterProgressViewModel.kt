/*
 * Gives the UI coroutine-based writes to chapter progress through the ChapterProgressDao taken
 * from the app database in init. Both methods launch in viewModelScope, so pending work is
 * cancelled when the ViewModel is cleared, and callers get no result back.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.selsatec.iken.extensions.database.dao.ChapterProgressDao
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity
import com.selsatec.iken.extensions.database.ikenDB
import kotlinx.coroutines.launch

class ChapterProgressViewModel(application: Application) : AndroidViewModel(application) {
    var dao: ChapterProgressDao


    init {
        dao = ikenDB.getDatabase(application).chapterProgressDao()

    }

    // Inserts the chapter if it is not stored yet, otherwise updates its progress.
    fun insertData(chapterProgressEntity: ChapterProgressEntity) {
        viewModelScope.launch {

            // Looked up by student and chapter. Despite its name, chapterId holds the whole stored
            // entity or null, not an id.
            val chapterId: ChapterProgressEntity? = dao.chapterExist(chapterProgressEntity.student_id, chapterProgressEntity.chapter_id)

            if (chapterId == null) {
                dao.insertChapter(chapterProgressEntity)
            } else {
                // An existing row gets only its progress changed. For example, progress 40,
                // student 3, chapter 7 becomes updateChapterProgress(40, 3, 7), and the entity's
                // other fields are not written.
                dao.updateChapterProgress(
                    chapterProgressEntity.progress,
                    chapterProgressEntity.student_id,
                    chapterProgressEntity.chapter_id
                )
            }
        }

    }


    fun updateChapterProgress(progress: Int,studentId:Int,chapterId:Int) {
        viewModelScope.launch {
            dao.updateChapterProgress(progress, studentId,chapterId)
        }
    }
}
