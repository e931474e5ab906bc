/*
 * Gson model for a reply carrying code, message and data flags for password, multiple users and
 * OTP dispatch, plus an optional user_id; missing keys keep the listed defaults.
 */
package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

data class PasswordOrNotSuccessResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Data(
        @SerializedName("has_password")
        val has_password: Boolean = false,
        @SerializedName("has_multiple_users")
        val has_multiple_users: Boolean = false,
        @SerializedName("otp_sent")
        val otp_sent: Boolean = false,
        @SerializedName("user_id")
        val user_id: String? = null
    )
}
