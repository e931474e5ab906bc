/*
 * Builds a FeedRepository over the feed DAO of the shared ikenDB database and hands its feedData
 * to observers as allFeeds. Writes are launched in viewModelScope on the IO dispatcher, so disk
 * work stays off the main thread and the jobs belong to this view model's lifetime.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.entity.FeedEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.FeedRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedViewModel(application: Application) :AndroidViewModel(application){

    private val repository: FeedRepository
    val allFeeds: LiveData<List<FeedEntity>>

    init {
        val feedDao = ikenDB.getDatabase(application).feedDao()
        repository = FeedRepository(feedDao,1234)
        // allFeeds is the repository's own LiveData, so it can be read only after the repository
        // has been built above.
        allFeeds=repository.feedData
    }
    fun insert(feedEntity: FeedEntity, studentId: Int)=viewModelScope.launch(Dispatchers.IO) {
        repository.insert(feedEntity)
    }

    /**
     * Returns the launched Job, so a caller can join it to wait until the delete is done.
     */
    fun deleteFeeds(studentId: Int)=viewModelScope.launch(Dispatchers.IO) {
        repository.feedDelete(studentId)
    }
}
