/*
 * This is the Gson body of a feed-file download log, and Gson writes each property under its
 * snake_case @SerializedName key. Ids and dates are strings. fileSize is a Long that defaults to
 * 0, and every other field stays null until set.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.model

import com.google.gson.annotations.SerializedName

/**
 * The log entry sent to development/logs when a feed file is downloaded.
 */
class SendFeedLogParam {
    @SerializedName("feed_file_id")
    var feedFileId: String? = null

    @SerializedName("feed_id")
    var feedId: String? = null

    @SerializedName("file_size")
    var fileSize: Long = 0L

    @SerializedName("file_url")
    var fileUrl: String? = null

    @SerializedName("file_type")
    var fileType: String? = null

    @SerializedName("student_id")
    var studentId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("created_date")
    var createdDate: String? = null
}
