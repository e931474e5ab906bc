/*
 * Wraps a reply carrying a code, a message and a JSON data object with chapter resources.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class ChapterUsageModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val dataChapter: DataChapter? = null,
    @SerializedName("message")
    val message: String
)
