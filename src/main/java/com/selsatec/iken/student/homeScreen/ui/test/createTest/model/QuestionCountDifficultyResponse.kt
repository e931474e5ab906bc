/*
 * Gson target for per-difficulty question counts, read from the capitalised "Results" key. Every
 * field has a default, so a missing object or count reads as zero rather than null.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

/**
 * How many questions the chosen chapters hold at each difficulty.
 */
data class QuestionCountDifficultyResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("Results")
    val results: Results = Results(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Results(
        @SerializedName("easy_count")
        val easy_count: Int = 0,
        @SerializedName("medium_count")
        val medium_count: Int = 0,
        @SerializedName("hard_count")
        val hard_count: Int = 0
    )
}
