package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * Request body of auth/login_with_otp and auth/register/verify_otp. Each field stays null until set.
 */
class LoginWithOtpResponse {

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("otp")
    var otp: String? = null

    @SerializedName("user_id")
    var user_id: String? = null
}
