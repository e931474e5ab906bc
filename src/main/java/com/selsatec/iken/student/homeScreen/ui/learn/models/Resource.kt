/*
 * Links one resource to its chapter and subject by id, read from resource_id, chapter_id and
 * subject_id.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class Resource(
    @SerializedName("chapter_id")
    val chapterId: Int,
    @SerializedName("resource_id")
    val resourceId: Int,
    @SerializedName("subject_id")
    val subjectId: Int
)
