/*
 * Supplies a student's feed entries together with their files as LiveData, either unfiltered or
 * narrowed by a start and end time. Each getter stores a new repository in a shared field and
 * returns one LiveData read from it. The four filtered getters all use FilterAllFeedFileRepository
 * and differ only in which of its streams they return and in the teacher id they pass. Those four
 * also share feedsfilter, so it holds the stream from the latest filter call. Deletion skips the
 * repositories and calls the DAO directly.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selsatec.iken.extensions.database.dao.FeedsAndFilesDAO
import com.selsatec.iken.extensions.database.dao.FeedsWithFiles
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.FeedFileRepository
import com.selsatec.iken.extensions.database.repo.FilterAllFeedFileRepository

class FeedFileViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var repository: FeedFileRepository
    private lateinit var repositoryAllFeeds: FilterAllFeedFileRepository
    /**
     * This one DAO is given to both repository types and is also used directly by delete.
     */
    var feedAndFileDAO: FeedsAndFilesDAO = ikenDB.getDatabase(application).feedsAndFilesDao()
    private lateinit var feeds: LiveData<List<FeedsWithFiles>>

    /**
     * Each filtered getter reassigns this field, so it only ever keeps the most recent filter's
     * stream.
     */
    private lateinit var feedsfilter: LiveData<List<FeedsWithFiles>>

    var feedExist = false

    fun getFeedsFiles(studentId: Int): LiveData<List<FeedsWithFiles>> {
        // Replaced in loadFeeds before the return, so the caller receives the repository's
        // feedFileData.
        feeds = MutableLiveData()
        loadFeeds(studentId)
        return feeds
    }

    private fun loadFeeds(studentId: Int) {
        repository = FeedFileRepository(feedAndFileDAO, studentId)
        feeds = repository.feedFileData
    }

    fun getFilterAllFeedsFiles(
        studentId: Int,
        startDate: Long,
        endDate: Long
    ): LiveData<List<FeedsWithFiles>> {
        feedsfilter = MutableLiveData()
        loadFilterAllFeeds(studentId, startDate, endDate)
        return feedsfilter
    }


    private fun loadFilterAllFeeds(studentId: Int, startDate: Long, endDate: Long) {
        // The teacher id is passed as 0 here, and the result is read from filterAllFeedFileData.
        repositoryAllFeeds = FilterAllFeedFileRepository(
            feedAndFileDAO,
            studentId, startDate, endDate, 0
        )
        feedsfilter = repositoryAllFeeds.filterAllFeedFileData
    }

    fun getFilterSchoolFeedsFiles(
        studentId: Int,
        startDate: Long,
        endDate: Long
    ): LiveData<List<FeedsWithFiles>> {
        feedsfilter = MutableLiveData()
        loadFilterSchoolFeeds(
            studentId,
            startDate,
            endDate
        )
        return feedsfilter
    }

    private fun loadFilterSchoolFeeds(studentId: Int, startDate: Long, endDate: Long) {
        // Built with the same arguments as the all-feeds filter; the only difference is that it
        // returns filterSchoolFeedFileData.
        repositoryAllFeeds = FilterAllFeedFileRepository(
            feedAndFileDAO,
            studentId,
            startDate,
            endDate,
            0
        )
        feedsfilter = repositoryAllFeeds.filterSchoolFeedFileData
    }

    fun getFilterTeacherFeedsFiles(
        studentId: Int,
        startDate: Long,
        endDate: Long,
        teacherId: Int
    ): LiveData<List<FeedsWithFiles>> {
        feedsfilter = MutableLiveData()
        loadFilterTeacherFeeds(
            studentId,
            startDate,
            endDate,
            teacherId
        )
        return feedsfilter
    }

    private fun loadFilterTeacherFeeds(
        studentId: Int,
        startDate: Long,
        endDate: Long,
        teacherId: Int
    ) {
        // This is the only filter that forwards a caller-given teacherId instead of 0.
        repositoryAllFeeds = FilterAllFeedFileRepository(
            feedAndFileDAO,
            studentId, startDate, endDate, teacherId
        )
        feedsfilter = repositoryAllFeeds.filterTeacherFeedFileData
    }

    fun getFilterAllTeacherFeedsFiles(
        studentId: Int,
        startDate: Long,
        endDate: Long
    ): LiveData<List<FeedsWithFiles>> {
        feedsfilter = MutableLiveData()
        loadFilterAllTeacherFeeds(studentId, startDate, endDate)
        return feedsfilter
    }

    private fun loadFilterAllTeacherFeeds(
        studentId: Int, startDate: Long, endDate: Long
    ) {
        // Uses the same constructor arguments as loadFilterAllFeeds but reads
        // filterAllTeacherFeedFileData.
        repositoryAllFeeds = FilterAllFeedFileRepository(
            feedAndFileDAO,
            studentId, startDate, endDate, 0
        )
        feedsfilter = repositoryAllFeeds.filterAllTeacherFeedFileData
    }


    /**
     * A suspend function, so callers must run it from a coroutine. Unlike the getters it needs no
     * repository, so it works as soon as the ViewModel is constructed.
     */
    suspend fun delete(studentId: Int, feedId: String) {
        feedAndFileDAO.deleteFeed(studentId, feedId)
    }




}
