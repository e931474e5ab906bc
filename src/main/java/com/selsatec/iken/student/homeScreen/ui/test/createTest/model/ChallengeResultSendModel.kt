/*
 * Mutable request body, filled in field by field and written by Gson under each snake_case
 * SerializedName key.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

class ChallengeResultSendModel {
    /**
     * Every field starts null, and Gson skips null fields by default, so unset values are not
     * sent.
     */
    @SerializedName("challenger_id")
    var challenger_id: Int? = null

    @SerializedName("defender_id")
    var defender_id: Int? = null

    @SerializedName("student_test_id")
    var student_test_id: Int? = null

    @SerializedName("subject")
    var subject: String? = null

    @SerializedName("difficulty")
    var difficulty: String? = null

    @SerializedName("no_of_questions")
    var no_of_questions: Int? = null

    @SerializedName("time")
    var time: Int? = null
}
