package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * Request body of auth/login. Each field stays null until set.
 */
class LoginResponse {

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("user_id")
    var user_id: String? = null
}
