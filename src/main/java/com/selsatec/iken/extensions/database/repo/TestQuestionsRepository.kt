/*
 * Holds one user's questions for one test, read from the DAO when the repository is built. It adds
 * a question only when its question id is not yet stored.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.annotation.WorkerThread
import com.selsatec.iken.extensions.database.dao.TestQuestionsDAO
import com.selsatec.iken.extensions.database.entity.TestQuestionsEntity

class TestQuestionsRepository (
    private val testQuestionsDao: TestQuestionsDAO,
    val userId:Int,
    private val testId:Int) {

    val testQuestionData = testQuestionsDao.getTestQuestions(userId,testId)

    @WorkerThread
    suspend fun insert(testQuestionsEntity: TestQuestionsEntity){
        // Only question_id is passed to the existence check, so a stored id is skipped whatever
        // its user or test.
        if (!testQuestionsExist(testQuestionsEntity.question_id)){
            testQuestionsDao.insertTestQuestions(testQuestionsEntity)
        }
    }

    fun testQuestionsExist(questionId:Int):Boolean{
        return testQuestionsDao.testQuestionsExist(questionId)
    }
}
