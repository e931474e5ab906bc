/*
 * Reply of the feedback check. Every parameter has a default, so Kotlin generates no-arg
 * constructors and Gson keeps these defaults for keys missing from the JSON.
 */
package com.selsatec.iken.student.homeScreen.ui.feedback

import com.google.gson.annotations.SerializedName

data class FeedbackResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Data(
        @SerializedName("feedback")
        val feedback: Feedback = Feedback()
    ) {
        class Feedback(
            @SerializedName("feedback_id")
            val feedbackId: Int = 0,
            @SerializedName("rating")
            val rating: Int? = 0,
            @SerializedName("reason")
            val reason: String? = null,
            @SerializedName("timestamp")
            val timestamp: Long? = null
        )
    }
}
