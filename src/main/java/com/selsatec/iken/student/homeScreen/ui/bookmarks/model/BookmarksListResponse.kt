/*
 * Wraps the bookmark-list reply: a status code, a message and optional data.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.model

import com.google.gson.annotations.SerializedName

data class BookmarksListResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: Data? = null,
    @SerializedName("message") val message: String
)
