/*
 * Models one video item parsed by Gson, mapping snake_case JSON keys onto camelCase properties and
 * tying the video to a subject, chapter and resource by id.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and keys absent from
 * the JSON stay empty or zero.
 */
data class TrendingVideos(
        @SerializedName("name")
        val name: String = "",
        @SerializedName("play_time")
        val playTime: Int = 0,
        @SerializedName("resume_at")
        val resumeAt: Int = 0,
        @SerializedName("subject")
        val subject: String = "",
        @SerializedName("subject_id")
        val subjectId: Long = 0,
        @SerializedName("thumbnail")
        val thumbnail: String = "",
        @SerializedName("url")
        val url: String = "",
        @SerializedName("youtube")
        val youtube: String = "",
        @SerializedName("resource_id")
        val resourceId: Long = 0,
        @SerializedName("chapter_id")
        val chapterId: Long = 0
)
