/*
 * Gson model for a reply whose data flags whether an account has multiple profiles and whether its
 * profiles changed; keys missing from the JSON keep the listed defaults.
 */
package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

data class MultipleProfileResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Data(
        @SerializedName("has_multiple_profiles")
        val has_multiple_profiles: Boolean = false,
        @SerializedName("has_profile_changes")
        val has_profile_changes: Boolean = false
    )
}
