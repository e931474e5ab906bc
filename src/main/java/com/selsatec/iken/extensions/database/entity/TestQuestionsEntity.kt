/*
 * Holds one test question for a user as a Room row, with its text or media link, four options,
 * answer fields, difficulty, time limit and explanation.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Columns keep the property names as written, since no column name is overridden.
 */
@Entity(tableName = "testQuestions")
data class TestQuestionsEntity(
    var test_id: Int,
    var user_id: Int,
    var question_id: Int,
    var question_type: String? = null,
    var question_text: String? = null,
    var question_aws_url: String? = null,
    var option_type: String? = null,
    var option_1: String? = null,
    var option_2: String? = null,
    var option_3: String? = null,
    var option_4: String? = null,
    var correct_answer: String? = null,
    var correct_answers: String? = null,
    var difficulty: String? = null,
    var time_in_seconds: Int,
    var explanation_type: String? = null,
    var explanation_text: String? = null,
    var explanation_url: String? = null,
    var option_message: String? = null
) {
    /**
     * Declared in the body, so id stays out of the data class equals, hashCode and copy; a zero id
     * lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
