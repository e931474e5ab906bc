/*
 * Holds a Gson-parsed response made of a status code and the list of subject entries under the
 * "Results" key; any key missing from the JSON keeps its default.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class Subjects(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("Results")
    val subjects: List<Results> = listOf()
) {
    /**
     * Each entry keeps its id as a String, unlike the Int id in Subject, so matching the two needs
     * a conversion.
     */
    data class Results(
        @SerializedName("subject_id")
        val subject_id: String = "",
        @SerializedName("subject_name")
        val subject_name: String = "",
        @SerializedName("subject_icon")
        val subject_icon: String = "",
        @SerializedName("subject_progress")
        val subject_progress: Int = 0,
        @SerializedName("subject_order")
        val subject_order: Int = 0,
        @SerializedName("video_count")
        val video_count: Int = 0,
        @SerializedName("mindmap_count")
        val mindmap_count: Int = 0,
        @SerializedName("pdf_count")
        val pdf_count: Int = 0,
    )
}
