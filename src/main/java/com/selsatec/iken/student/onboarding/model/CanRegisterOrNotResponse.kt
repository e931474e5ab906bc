package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of auth/can_register. When can_register is false, header and message tell why.
 */
data class CanRegisterOrNotResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Data(
        @SerializedName("can_register")
        val can_register: Boolean = false,
        @SerializedName("header")
        val header: String = "",
        @SerializedName("message")
        val message: String = ""
    )
}
