/*
 * Describes one learning resource from a chapter's JSON, with server fields mapped through
 * SerializedName. The last four are var fields without annotations, so Gson matches them only by
 * their Kotlin names, and other code can change them after parsing.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.chapter

import com.google.gson.annotations.SerializedName

/**
 * Flags such as is_downloaded and is_bookmarked are Int, not Boolean. When Gson builds this class,
 * the declared defaults of the last four fields are not applied, so an absent key leaves them null
 * or zero.
 */
data class LearnResourcesList(
    @SerializedName("resource_id")
    val resource_id: Int,
    @SerializedName("resource_name")
    val resource_name: String,
    @SerializedName("resource_description")
    val resource_description: String,
    @SerializedName("resource_type")
    val resource_type: String,
    @SerializedName("topic_id")
    val topic_id: Int,
    @SerializedName("video_duration")
    val video_duration: Int,
    @SerializedName("is_downloaded")
    val is_downloaded: Int,
    @SerializedName("is_bookmarked")
    val is_bookmarked: Int,
    @SerializedName("resume_at")
    val resume_at: Int,
    @SerializedName("play_time")
    val play_time: Int,
    @SerializedName("resource_url")
    val resource_url: String,
    @SerializedName("thumbnail_url")
    val thumbnail_url: String,
    @SerializedName("youtube_url")
    val youtube_url: String,
    var finalName: String ="",
    var offlineUrlName: String? ="",
    var chapterName:String = "",
    var chapterId:Int =0,

)
