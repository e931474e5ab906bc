/*
 * Top-level question-bank reply: a numeric code, a message and a data payload that may be null.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import com.google.gson.annotations.SerializedName

data class QuestionBankResponseModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data?,
    @SerializedName("message")
    val message: String
)
