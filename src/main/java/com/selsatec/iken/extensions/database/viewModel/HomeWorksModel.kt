/*
 * Gives the UI a homework row for a student and group, and inserts new rows, through a
 * HomeWorksRepository that is rebuilt for each student and group asked for. The lateinit
 * repository only exists after getHomeWorks has run, and insertStats calls getHomeWorks itself for
 * that reason.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.dao.HomeworkDAO
import com.selsatec.iken.extensions.database.entity.HomeworkEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.HomeWorksRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeWorksModel(application: Application) : AndroidViewModel(application) {

    private lateinit var homeWorksData: LiveData<HomeworkEntity>

    var homeworkDAO: HomeworkDAO

    init {
        val iken_database: ikenDB = ikenDB.getDatabase(application)
        homeworkDAO = iken_database.homeworkDao()
    }

    private var homeWorksGroupData: LiveData<List<HomeworkEntity>>? = null

    private lateinit var repository: HomeWorksRepository

    fun getHomeWorks(
        studentId: Int,
        groupName: String
    ): LiveData<HomeworkEntity> {

        // loadHomeWorks replaces this empty LiveData at once, so callers get the repository's
        // LiveData rather than this one.
        homeWorksData = MutableLiveData<HomeworkEntity>()
        loadHomeWorks(studentId, groupName)
        return homeWorksData
    }

    private fun loadHomeWorks(studentId: Int, groupName: String) {
        repository = HomeWorksRepository(homeworkDAO, studentId, groupName)
        homeWorksData = repository.homeWorksData
    }


    fun insertStats(
        homeworkEntity: HomeworkEntity,
        studentId: Int,
        groupName: String
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // Rebuilds repository for this student and group on the IO thread, so the insert goes
        // through a repository keyed to them.
        getHomeWorks(studentId, groupName)
        repository.insert(homeworkEntity)
    }

}
