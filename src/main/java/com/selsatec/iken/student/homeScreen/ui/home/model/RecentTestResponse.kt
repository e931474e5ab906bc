/*
 * Response envelope with a code and message, whose JSON "data" object is read into the mData
 * field.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class RecentTestResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val mData: RecentTestData,
    @SerializedName("message")
    val message: String
)
