/*
 * Wraps a trending chapters reply: code and message, with the JSON data object read into mData.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class TrendingChaptersResponse (
    @SerializedName("code")     val code: Int,
    @SerializedName("data")     val mData: DataChapters,
    @SerializedName("message")  val message: String
)
