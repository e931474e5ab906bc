package com.selsatec.iken.student.homeScreen.ui.addParent.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for adding or editing a parent. The edit request leaves studentId null.
 */
class AddParentResponse {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("relationship")
    var relationship: String? = null

    @SerializedName("student_id")
    var studentId: String? = null
}
