/*
 * Gson maps each chapter entry's chapter_id, progress and subject_id JSON fields onto these
 * read-only properties.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class Chapter(
    @SerializedName("chapter_id")
    val chapterId: Int,
    @SerializedName("progress")
    val progress: Int,
    @SerializedName("subject_id")
    val subjectId: Int
)
