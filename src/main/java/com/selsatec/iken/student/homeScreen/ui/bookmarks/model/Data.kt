/*
 * Holds the parsed bookmarks; both this field and its whole wrapper may be absent.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("bookmarks") val bookmarks: List<Bookmark>? = null
)
