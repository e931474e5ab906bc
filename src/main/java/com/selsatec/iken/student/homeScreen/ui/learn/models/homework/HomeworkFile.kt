/*
 * Holds metadata for one attached file as parsed from JSON, with each property mapped by
 * @SerializedName to a snake_case key.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

data class HomeworkFile(
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("file_size")
    val fileSize: Int,
    @SerializedName("file_type")
    val fileType: String,
    @SerializedName("file_url")
    val fileUrl: String,
    @SerializedName("unique_identifier")
    val uniqueIdentifier: String
)
