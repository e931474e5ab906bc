/*
 * Holds the Gson-parsed reply to the chapter-list request, which is sent with a BookParam whose id
 * is the subject; the nested Data wraps the list of chapters.
 */
package com.selsatec.iken.student.homeScreen.ui.books.model

import com.google.gson.annotations.SerializedName

data class BooksChaptersResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("message")
    val message: String
) {
    /**
     * Gson reads only the chapters key inside data and ignores any other keys the server sends.
     */
    data class Data(
        @SerializedName("chapters")
        val chapters: List<Chapter>
    ) {
        /**
         * finalName and offlineUrlName are filled on the device while a chapter downloads.
         */
        data class Chapter(
            @SerializedName("chapter_id")
            val chapterId: Int,
            @SerializedName("chapter_name")
            val chapterName: String,
            @SerializedName("url")
            val url: String,
            @SerializedName("thumbnail")
            val thumbnail: String,
            var finalName: String = "",
            var offlineUrlName: String = ""
        )
    }
}
