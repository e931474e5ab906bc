/*
 * One trending chapter as Gson reads it; all parameters have defaults, so absent keys give 0 or
 * empty strings and thumbnail stays null.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class TrendingChapters(
    @SerializedName("chapter_id")
    val chapterId: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("subject_id")
    val subjectId: Int = 0,
    @SerializedName("thumbnail")
    val thumbnail: String? = null
)
