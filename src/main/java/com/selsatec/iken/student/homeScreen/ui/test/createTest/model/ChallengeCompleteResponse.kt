/*
 * Wraps a JSON reply with a status code, a message and a Dataa payload.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

data class ChallengeCompleteResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Dataa,
    @SerializedName("message")
    val message: String
)
