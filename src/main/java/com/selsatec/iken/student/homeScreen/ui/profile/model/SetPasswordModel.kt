package com.selsatec.iken.student.homeScreen.ui.profile.model

import com.google.gson.annotations.SerializedName

/**
 * Request body of auth/password (set with POST, change with PATCH) and auth/password/reset_with_otp.
 * Each field stays null until set.
 */
class SetPasswordModel {

    @SerializedName("student_id")
    var studentId: Int? = null

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("old_password")
    var oldPassword: String? = null

    @SerializedName("new_password")
    var newPassword: String? = null

    @SerializedName("repeat_password")
    var repeatPassword: String? = null

    @SerializedName("otp")
    var otp: String? = null
}
