/*
 * Builds four filtered feed-with-files streams for one student over a start and end date. All four
 * are queried at construction, even if a caller reads only one of them.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.FeedsAndFilesDAO
import com.selsatec.iken.extensions.database.dao.FeedsWithFiles

class FilterAllFeedFileRepository(
    private val feedsAndFiles: FeedsAndFilesDAO,
    private val studentId: Int,
    startDate: Long,
    endDate: Long,
    teacherId: Int
) {

    /**
     * The all-feeds filter uses only studentId and the date range, with no teacher id or flag.
     */
    val filterAllFeedFileData: LiveData<List<FeedsWithFiles>> =
        feedsAndFiles.getFilterAllFeedFile(
            studentId,
            startDate,
            endDate
        )
    val filterSchoolFeedFileData: LiveData<List<FeedsWithFiles>> =
        feedsAndFiles.getFilterSchoolFeedFile(
            studentId,
            startDate,
            endDate,
            true
        )

    /**
     * teacherId is read only here; the other three queries do not take it.
     */
    val filterTeacherFeedFileData: LiveData<List<FeedsWithFiles>> =
        feedsAndFiles.getFilterTeacherFeedFile(
            studentId,
            startDate,
            endDate,
            teacherId
        )
    val filterAllTeacherFeedFileData: LiveData<List<FeedsWithFiles>> =
        feedsAndFiles.getFilterAllTeacherFeedFile(
            studentId,
            startDate,
            endDate,
            true
        )

    /**
     * Deletes using the stored studentId and the given feedId; the four LiveData fields are not
     * rebuilt afterwards.
     */
    suspend fun delete(feedId: String) {
        feedsAndFiles.deleteFeed(studentId, feedId)
    }
}
