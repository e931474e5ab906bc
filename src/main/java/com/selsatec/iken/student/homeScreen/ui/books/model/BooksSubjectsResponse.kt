/*
 * Holds the Gson-parsed reply to the subject-list request, which is sent with a BookParam whose id
 * is the board; Data wraps the subjects.
 */
package com.selsatec.iken.student.homeScreen.ui.books.model

import com.google.gson.annotations.SerializedName

data class BooksSubjectsResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("message")
    val message: String
) {
    /**
     * subjects is nullable, so callers must handle a reply whose data has no subject list.
     */
    data class Data(
        @SerializedName("subjects")
        val subjects: List<Subject>?
    ) {
        data class Subject(
            @SerializedName("subject_id")
            val subjectId: Int,
            @SerializedName("subject_name")
            val subjectName: String,
            @SerializedName("subject_icon")
            val subjectIcon: String
        )
    }
}
