package com.selsatec.iken.student.homeScreen.ui.books.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the books requests: id is the board for the subject list and the subject for the
 * chapter list; classId is the CMS class.
 */
data class BookParam(
    @SerializedName("id")
    val id: Int,
    @SerializedName("class_id")
    val classId: Int
)
