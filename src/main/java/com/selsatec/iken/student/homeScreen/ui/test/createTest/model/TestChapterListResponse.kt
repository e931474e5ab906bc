/*
 * Maps a JSON chapter-list response to nested types: a code, a message, and a data object that
 * holds the chapters.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

data class TestChapterListResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {

    class Data(
        @SerializedName("chapters")
        val chapters: ArrayList<Chapters> = ArrayList()
    ) {
        /**
         * Every parameter has a default, so Chapters() builds a zeroed, unchecked chapter;
         * is_check and hasQuestions are var, so they can change after construction.
         */
        data class Chapters(
            @SerializedName("chapter_id")
            val chapter_id: Int = 0,
            @SerializedName("chapter_name")
            val chapter_name: String? = "",
            @SerializedName("chapter_progress")
            val chapter_progress: Int = 0,
            @SerializedName("subject_order")
            val subject_order: Int = 0,
            @SerializedName("is_locked")
            val is_locked: Int = 0,
            @SerializedName("is_check")
            var is_check: Boolean = false,
            @SerializedName("has_questions")
            var hasQuestions: Boolean = false,
        )
    }
}
