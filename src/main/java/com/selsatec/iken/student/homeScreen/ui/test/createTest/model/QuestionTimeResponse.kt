package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

/**
 * The question counts a custom test can have for the chosen chapters and difficulty, one entry per
 * choice.
 */
data class QuestionTimeResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("Results")
    val results: MutableList<Results> = mutableListOf(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Results(
        @SerializedName("questions_count")
        val questions_count: Int = 0
    )
}
