/*
 * Parses the reply to a text submission: a status code, a message, and a nested data object
 * carrying homework_submission_id.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

data class HomeworkTextSubmitResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
) {
    data class Data(
        @SerializedName("homework_submission_id")
        val homeworkSubmissionId: Int
    )
}
