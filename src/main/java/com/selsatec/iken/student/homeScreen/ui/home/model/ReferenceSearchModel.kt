/*
 * Gson-mapped reply of a reference search: a status code and message wrapped around a data object
 * that lists resources, each tied to its chapter and subject by id and name.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class ReferenceSearchModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("message")
    val message: String
) {
    data class Data(
        @SerializedName("resources")
        val resources: List<ReferenceResource>
    ) {
        /**
         * Each field maps a snake_case JSON key except uniqueKey, which has no annotation, so Gson
         * matches it by its own name, and being a var it can be set after parsing.
         */
        data class ReferenceResource(
            @SerializedName("chapter_id")
            val chapterId: Int,
            @SerializedName("chapter_name")
            val chapterName: String,
            @SerializedName("resource_id")
            val resourceId: Int,
            @SerializedName("resource_name")
            val resourceName: String,
            @SerializedName("resource_type")
            val resourceType: String,
            @SerializedName("resource_url")
            val resourceUrl: String,
            @SerializedName("subject_id")
            val subjectId: Int,
            @SerializedName("subject_name")
            val subjectName: String,
            @SerializedName("youtube_url")
            val youtubeUrl: String,
            var uniqueKey: String,
        )

    }
}
