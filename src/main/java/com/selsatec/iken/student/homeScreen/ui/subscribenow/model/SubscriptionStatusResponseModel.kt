/*
 * Gson-mapped status reply whose JSON "data" object is read into the results property.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class SubscriptionStatusResponseModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val results: Results
)
