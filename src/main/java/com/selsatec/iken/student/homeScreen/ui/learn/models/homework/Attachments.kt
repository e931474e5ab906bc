/*
 * Gson maps each JSON attachment object onto this record, matching the snake_case keys through the
 * @SerializedName annotations.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

/**
 * fileSize is read as a Long and fileId as an Int, while every other value stays a string.
 */
data class Attachments(
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("file_url")
    val fileUrl: String,
    @SerializedName("file_size")
    val fileSize: Long,
    @SerializedName("file_type")
    val fileType: String,
    @SerializedName("unique_identifier")
    val uniqueIdentifier: String,
    @SerializedName("file_id")
    val fileId: Int
)
