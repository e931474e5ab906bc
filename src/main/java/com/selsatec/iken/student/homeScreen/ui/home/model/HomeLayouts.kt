/*
 * Response envelope that pairs a status code and message with the Data holding layout entries.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class HomeLayouts(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
)
