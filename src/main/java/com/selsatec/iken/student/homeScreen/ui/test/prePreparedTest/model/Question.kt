/*
 * Holds one question and its answer as Gson reads them from JSON. Each snake_case key is mapped to
 * a camelCase property through SerializedName.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import com.google.gson.annotations.SerializedName

data class Question(

    @SerializedName("answer_text")
    val answerText: String,
    @SerializedName("answer_type")
    val answerType: String,
    @SerializedName("answer_url")
    val answerUrl: String,
    @SerializedName("difficulty")
    val difficulty: String,
    @SerializedName("question_id")
    val questionId: Int,
    @SerializedName("question_text")
    val questionText: String,
    @SerializedName("question_type")
    val questionType: String,
    @SerializedName("question_url")
    val questionUrl: String,
    @SerializedName("skill_type")
    val skillType: String
)
