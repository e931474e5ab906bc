/*
 * Carries the fields sent to save a bookmark, written by Gson under the snake_case keys shown.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an empty instance can be filled field by field; topic fields
 * default to 0 and empty rather than null, and the link goes out under url.
 */
class SaveBookmarkParam(
    @SerializedName("resource_id")
    var resourceId: Int = 0,
    @SerializedName("resource_type")
    var resourceType: String = "",
    @SerializedName("subject_id")
    var subjectId: Int = 0,
    @SerializedName("subject_name")
    var subjectName: String = "",
    @SerializedName("chapter_id")
    var chapterId: Int = 0,
    @SerializedName("chapter_name")
    var chapterName: String = "",
    @SerializedName("topic_id")
    var topicId: Int = 0,
    @SerializedName("topic_name")
    var topicName: String = "",
    @SerializedName("resource_name")
    var resourceName: String = "",
    @SerializedName("play_time")
    var playTime: Long = 0,
    @SerializedName("resume_at")
    var resumeAt: Long = 0,
    @SerializedName("url")
    var url: String = ""
)
