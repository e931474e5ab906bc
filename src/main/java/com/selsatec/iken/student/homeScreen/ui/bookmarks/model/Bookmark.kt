/*
 * Describes one bookmark as Gson reads it from a list reply: the subject, chapter, optional topic
 * and resource it points to, plus playback position and links.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.model

import com.google.gson.annotations.SerializedName

/**
 * Topic id and name are nullable because a bookmark may have no topic; the last four fields are
 * var with defaults, so they can change after parsing.
 */
data class Bookmark(
    @SerializedName("bookmark_id") val bookmarkId: Int,
    @SerializedName("chapter_id") val chapterId: Int,
    @SerializedName("chapter_name") val chapterName: String,
    @SerializedName("resource_id") val resourceId: Int,
    @SerializedName("resource_name") val resourceName: String,
    @SerializedName("resource_type") val resourceType: String,
    @SerializedName("subject_id") val subjectId: Int,
    @SerializedName("subject_name") val subjectName: String,
    @SerializedName("topic_id") val topicId: Int?,
    @SerializedName("topic_name") val topicName: String?,
    @SerializedName("play_time") var playTime: Long = 0,
    @SerializedName("resume_at") var resumeAt: Long = 0,
    @SerializedName("resource_url") var resourceUrl: String = "",
    @SerializedName("thumbnail_url") var thumbnailUrl: String = ""
)
