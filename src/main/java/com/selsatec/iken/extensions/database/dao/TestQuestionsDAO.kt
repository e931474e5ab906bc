/*
 * Stores the questions of completed tests per student and test. They are read back as LiveData in
 * question_id order and rewritten whole by updateTestQuestions, which Room matches on the primary
 * key.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.selsatec.iken.extensions.database.entity.TestQuestionsEntity

@Dao
interface TestQuestionsDAO {

    @Insert
    fun insertTestQuestions(testQuestionsEntity: TestQuestionsEntity)

    @Query("Select * from completed_test_questions where studentId=:userId and test_id=:testId order by question_id asc")
    fun getTestQuestions(userId: Int, testId: Int): LiveData<List<TestQuestionsEntity>>

    @Update
    fun updateTestQuestions(testQuestionsEntity: TestQuestionsEntity): Int

    /**
     * Checks question_id alone, so a row under any student or test counts as existing.
     */
    @Query("SELECT EXISTS(SELECT * FROM completed_test_questions where question_id=:questionId)")
    fun testQuestionsExist(questionId: Int): Boolean

}
