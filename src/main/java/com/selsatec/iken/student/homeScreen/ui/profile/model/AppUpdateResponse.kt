package com.selsatec.iken.student.homeScreen.ui.profile.model

import com.google.gson.annotations.SerializedName

/**
 * Response of the app update check
 */
data class AppUpdateResponse(

    /**
     * Response code of the API
     */
    @SerializedName("code")
    val code: Int,

    /**
     * Update information of the API response
     */
    @SerializedName("data")
    val dataUpdate: Data? = null,

    /**
     * Response message of the API
     */
    @SerializedName("message")
    val message: String
)
