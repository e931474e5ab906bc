/*
 * Holds a question report: comment text, issue type, and user and question ids. Each is mapped to
 * its snake_case JSON key.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import com.google.gson.annotations.SerializedName

class ReportResponse {
    @SerializedName("comments")
    var comments: String? = null

    @SerializedName("issue_type")
    var issue_type: String? = null

    /**
     * Both ids start at 0 rather than null.
     */
    @SerializedName("user_id")
    var user_id: Int? = 0

    @SerializedName("question_id")
    var question_id: Int? = 0
}
