/*
 * Wraps a progress reply: a numeric code, a message and a Data payload of chapters and subjects.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class ChapterProgressModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
)
