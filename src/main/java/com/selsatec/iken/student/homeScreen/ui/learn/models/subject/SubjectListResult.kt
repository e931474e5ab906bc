/*
 * Describes one subject as Gson maps it from JSON, including per-type resource counts and an
 * optional nested list of chapters. Because every property has a default, Kotlin emits a
 * no-argument constructor, so keys missing from the JSON keep those defaults.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.subject

import com.google.gson.annotations.SerializedName
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnChapterListResult

data class SubjectListResult(
    @SerializedName("subject_icon")
    var subject_icon: String = "",
    @SerializedName("subject_id")
    var subject_id: Int = 0,
    @SerializedName("subject_name")
    var subject_name: String = "",
    @SerializedName("subject_order")
    val subject_order: Int = 0,
    @SerializedName("subject_progress")
    val subject_progress: Int = 0,
    @SerializedName("video_count")
    val video_count: Int = 0,
    @SerializedName("mindmap_count")
    val mindmap_count: Int = 0,
    @SerializedName("pdf_count")
    val pdf_count: Int = 0,
    @SerializedName("chapters")

    val chapters: List<LearnChapterListResult>? = null,
)
