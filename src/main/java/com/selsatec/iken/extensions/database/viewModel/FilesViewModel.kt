/*
 * Builds a FilesRepository over the files DAO of the shared ikenDB database and exposes its
 * filesData as allFiles. Insert, updateFilePath and updateDownloadRequestId launch their
 * repository call on the IO dispatcher in viewModelScope and return the Job. Delete is a suspend
 * function instead, so it runs on whatever dispatcher the calling coroutine uses.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application
import android.database.sqlite.SQLiteConstraintException

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.entity.FilesEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.FilesRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilesViewModel(application: Application) :AndroidViewModel(application){

    private val repository: FilesRepository
    val allFiles: LiveData<List<FilesEntity>>

    init {
        val filesDao = ikenDB.getDatabase(application).filesDao()
        repository = FilesRepository(filesDao,1234.toString())
        allFiles=repository.filesData
    }

    /** A file row saved before (the feed stored again, refreshed or filtered) keeps its row and local path. */
    fun insert(filesEntity: FilesEntity, feedId: String)=viewModelScope.launch(Dispatchers.IO) {
        // Catching the constraint violation here keeps a duplicate from failing the launched job
        // and reaching the uncaught exception handler.
        try {
            repository.insert(filesEntity)
        } catch (e: SQLiteConstraintException) {
        }
    }

    fun updateFilePath(feedId:String, internal_path:String, file_type:String, download_request_id:Long) =
        viewModelScope.launch(Dispatchers.IO){
            repository.updateFiles(feedId,internal_path,file_type,download_request_id)
        }

    fun updateDownloadRequestId(feedId:String,downloadId: Long, file_name: String) =
        viewModelScope.launch(Dispatchers.IO){
            repository.updateDownloadId(feedId,downloadId, file_name)
        }

    /**
     * No dispatcher switch happens here, so calling this from a main-thread coroutine runs the
     * repository delete on that thread.
     */
    suspend fun delete(feedId: String) {
        repository.delete(feedId)
    }

}
