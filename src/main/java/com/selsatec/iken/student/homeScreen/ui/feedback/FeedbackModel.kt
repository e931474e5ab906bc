/*
 * Request body for a feedback submit; Gson writes each field under its snake_case key.
 */
package com.selsatec.iken.student.homeScreen.ui.feedback

import com.google.gson.annotations.SerializedName

class FeedbackModel {
    @SerializedName("student_id")
    var studentId: Int? = null

    @SerializedName("user_id")
    var userId: Int? = null


    @SerializedName("rating")
    var rating: Int? = null

}
