/*
 * Holds one homework reference that Gson builds from JSON, tying a resource to its chapter and
 * subject ids.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName sets the snake_case JSON key that Gson reads for the field below it.
 */
data class Reference(
    @SerializedName("chapter_id")
    val chapterId: Int,
    @SerializedName("resource_id")
    val resourceId: Int,
    @SerializedName("resource_name")
    val resourceName: String,
    @SerializedName("resource_type")
    val resourceType: String,
    @SerializedName("resource_url")
    val resourceUrl: String,
    @SerializedName("subject_id")
    val subjectId: Int,
    @SerializedName("youtube_url")
    val youtubeUrl: String
)
