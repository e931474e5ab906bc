/*
 * Recomputes a student's chapter and subject progress percentages from counts of marked resources
 * and writes them to the local progress store. It is invoked with a flag saying whether progress
 * rows already exist. When the flag is false it builds new subject and chapter entities and hands
 * them to the activity's insert methods. When it is true it updates the existing rows through the
 * activity's view models. All the work runs in a coroutine launched on GlobalScope, which reads
 * chapterId and subjectId from the activity when it runs, so the activity must have those fields
 * set by then.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import android.util.Log

import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity

import kotlin.math.roundToInt

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProgressSaver(
    private val activity: StudentVideoViewActivity,
    private val studentId: Int?,
    private val boardId: Int?,
    private val classId: Int?,
) : Function1<Boolean, Unit> {
    override operator fun invoke(progressExists: Boolean) {
        GlobalScope.launch {
            val markedResourceCount =
                studentId?.let {
                    activity.mResourceProgressViewModel.getProgressCount(
                        activity.chapterId!!,
                        it
                    )
                }
            val chapterSubCount =
                studentId?.let {
                    activity.mResourceProgressViewModel.getProgressSubjectCount(
                        it,
                        activity.subjectId!!
                    )
                }
            // The count is multiplied by 100 as an Int before the division is done in Double, so
            // rounding happens only once at the end; with 2 marked of a total of 3, 200.0/3.0 =
            // 66.67, which rounds to 67.
            var chapterProgress =
                (markedResourceCount!! * 100).toDouble() / Constants.TOTAL_CHAPTER_RESOURCES.toDouble()
            val roundOff = chapterProgress.roundToInt()
            var subProgress =
                (chapterSubCount!! * 100).toDouble() / Constants.TOTAL_RESOURCES.toDouble()
            val subRoundOff = subProgress.roundToInt()
            Log.e("chapterProgress", "$roundOff $markedResourceCount ${Constants.TOTAL_CHAPTER_RESOURCES}")
            // New rows are created only when both boardId and classId are known; if either is
            // null, nothing is inserted.
            if (!progressExists) {
                var subjectProgress: SubjectProgressEntity? = null
                var chapterProgress: ChapterProgressEntity? = null

                if (boardId != null && classId != null) {
                    subjectProgress = SubjectProgressEntity(
                        studentId!!,
                        boardId,
                        classId,
                        activity.subjectId!!,
                        subRoundOff
                    )
                }

                subjectProgress?.let {
                    activity.insertSubjects(subjectProgress)
                }

                if (boardId != null && classId != null) {
                    chapterProgress = ChapterProgressEntity(
                        studentId!!,
                        boardId,
                        classId,
                        activity.subjectId!!,
                        activity.chapterId!!,
                        roundOff
                    )
                }

                chapterProgress?.let {
                    activity.insertChapters(chapterProgress)
                }
            } else {
                // The chapter row is updated by student and chapter, and the subject row by
                // student and subject; the subject update is skipped when subjectId is null.
                activity.mChapterProgressViewModel.updateChapterProgress(
                    roundOff,
                    studentId!!,
                    activity.chapterId!!
                )

                activity.subjectId?.let {
                    activity.mSubjectProgressViewModel.updateSubjectProgress(
                        subRoundOff, studentId,
                        it
                    )
                }
            }
        }
    }
}
