package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * The error body the server sends with a failed call: its code and the message shown to the student.
 */
class FailResponse {

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = null
}
