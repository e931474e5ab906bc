/*
 * Wraps a Gson-parsed reply: a numeric code, a message, and its payload read from the data key.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class TrendingVideosResponse(
        @SerializedName("code")
        val code: Int,
        @SerializedName("data")
        val mData: DataVideos,
        @SerializedName("message")
        val message: String
)
