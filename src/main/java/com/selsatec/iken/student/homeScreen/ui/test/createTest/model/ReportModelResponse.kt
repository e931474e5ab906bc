/*
 * Maps a JSON response with capitalised keys to a numeric code, a message and an untyped results
 * list.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

data class ReportModelResponse(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Results")
    val results: List<Any>
)
