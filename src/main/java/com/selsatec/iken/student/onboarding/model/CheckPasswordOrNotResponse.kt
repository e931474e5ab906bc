package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * Request body of has_password, can_register and list/users: the mobile number only.
 */
class CheckPasswordOrNotResponse {

    @SerializedName("mobile")
    var mobile: String? = null
}
