/*
 * Nests a scored test. The top level carries code and message. Results holds the totals, one
 * DifficultyResult each for easy, medium and hard, and one TimeTaken per question. Every class is
 * @Parcelize, so the whole tree can be put in an Intent or Bundle.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The scored result of a submitted test (POST v1/tests) or of a review (v1/tests/review). Every
 * parameter has a default, so Gson and the no-arg constructor both work.
 */
@Parcelize
data class TestReviewResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("Results")
    val results: Results = Results(),
    @SerializedName("message")
    val message: String? = null
) : Parcelable {
    /**
     * The attempted, correct, incorrect and skipped counts are taken as the server sends them;
     * nothing here checks that they add up. A missing list reads as empty.
     */
    @Parcelize
    data class Results(
        @SerializedName("student_test_id")
        val student_test_id: Int = 0,
        @SerializedName("questions_attempted")
        val questions_attempted: Int = 0,
        @SerializedName("questions_correct")
        val questions_correct: Int = 0,
        @SerializedName("questions_incorrect")
        val questions_incorrect: Int = 0,
        @SerializedName("questions_skipped")
        val questions_skipped: Int = 0,
        @SerializedName("accuracy")
        val accuracy: Int = 0,
        @SerializedName("avg_speed_per_question")
        val avg_speed_per_question: Int = 0,
        @SerializedName("easy")
        val easy: DifficultyResult = DifficultyResult(),
        @SerializedName("medium")
        val medium: DifficultyResult = DifficultyResult(),
        @SerializedName("hard")
        val hard: DifficultyResult = DifficultyResult(),
        @SerializedName("time_taken_per_questions")
        val timeTakenPerQuestions: List<TimeTaken> = listOf()
    ) : Parcelable

    /**
     * The same three outcomes as TimeTaken.outcome, counted for one difficulty; each count is zero
     * when absent.
     */
    @Parcelize
    data class DifficultyResult(
        @SerializedName("correct")
        val correct: Int = 0,
        @SerializedName("incorrect")
        val incorrect: Int = 0,
        @SerializedName("skipped")
        val skipped: Int = 0
    ) : Parcelable

    /** outcome is "correct", "incorrect" or "skipped"; time_taken as the app sent it. */
    @Parcelize
    data class TimeTaken(
        @SerializedName("question_id")
        val question_id: Int = 0,
        @SerializedName("outcome")
        val outcome: String? = null,
        @SerializedName("time_taken")
        val time_taken: Long = 0
    ) : Parcelable
}
