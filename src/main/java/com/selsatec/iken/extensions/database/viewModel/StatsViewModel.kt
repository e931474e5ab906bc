/*
 * Exposes a student's stats as LiveData from a StatsRepository built for that student. getStats
 * rebuilds the repository and its LiveData on every call. insertStats and updateStats call
 * getStats before using the repository, because it is lateinit and unset until then. Both writes
 * run on Dispatchers.IO and return their Job.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.dao.StatsDAO
import com.selsatec.iken.extensions.database.entity.StatsEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.StatsRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StatsViewModel(application: Application) : AndroidViewModel(application) {
    var statsDAO: StatsDAO = ikenDB.getDatabase(application).statsDao()
    private lateinit var repository: StatsRepository
    private lateinit var statsData: LiveData<List<StatsEntity>>
    fun getStats(studentId: Int): LiveData<List<StatsEntity>> {
        // This empty MutableLiveData is replaced at once by the repository's LiveData, which is
        // what callers receive.
        statsData = MutableLiveData()
        loadConversation(studentId)
        return statsData
    }
    private fun loadConversation(studentId: Int) {
        repository = StatsRepository(statsDAO, studentId)
        statsData = repository.statsData
    }
    fun insertStats(statsEntity: StatsEntity, studentId: Int, type: String): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // Runs first so the lateinit repository exists and is rebuilt for this studentId
            // before the insert.
            getStats(studentId)
            repository.insert(statsEntity, type)
        }

    fun updateStats(performance: String, studentId: Int): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // Runs first so the lateinit repository exists before updateStats uses it.
            getStats(studentId)
            repository.updateStats(performance, studentId)
        }
}
