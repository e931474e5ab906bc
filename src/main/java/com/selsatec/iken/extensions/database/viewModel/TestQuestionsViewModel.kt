/*
 * Exposes a user's test questions as LiveData and inserts new ones, building a
 * TestQuestionsRepository around the shared TestQuestionsDAO for each call. getTestQuestion hands
 * back the repository's LiveData and keeps only the latest user and test in its fields.
 * insertTestQuestion runs on Dispatchers.IO and returns its Job.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.dao.TestQuestionsDAO
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.entity.TestQuestionsEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.TestQuestionsRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TestQuestionsViewModel(application: Application) : AndroidViewModel(application) {

    var testQuestionsDAO: TestQuestionsDAO = ikenDB.getDatabase(application).testQuestionsDao()
    private lateinit var testQuestionData: LiveData<List<TestQuestionsEntity>>
    private lateinit var repository: TestQuestionsRepository

    fun getTestQuestion(userId: Int, testId: Int): LiveData<List<TestQuestionsEntity>> {
        // loadTestQuestionData overwrites this placeholder straight away, so callers get the
        // repository's LiveData, not this object.
        testQuestionData = MutableLiveData<List<TestQuestionsEntity>>()
        loadTestQuestionData(userId, testId)
        return testQuestionData
    }

    private var getCount: LiveData<List<ConversionsEntity>>? = null

    /**
     * Replaces both fields on every call. An observer of an earlier returned LiveData keeps
     * following the repository for its old user and test.
     */
    private fun loadTestQuestionData(userId: Int, testId: Int) {
        val repo = TestQuestionsRepository(testQuestionsDAO, userId, testId)
        testQuestionData = repo.testQuestionData
        repository = repo
    }

    fun insertTestQuestion(
        testQuestionsEntity: TestQuestionsEntity, userId: Int, testId: Int
    ): Job {
        // Returning the Job lets a caller join it before reading the data back, or cancel it. It
        // is also cancelled with viewModelScope.
        return viewModelScope.launch(Dispatchers.IO) {
            // Builds a repository for this user and test before inserting. It is kept local so
            // the shared fields used by getTestQuestion are left untouched.
            val repo = TestQuestionsRepository(testQuestionsDAO, userId, testId)
            repo.insert(testQuestionsEntity)
        }
    }

}
