/*
 * Models the reply to a save: code, message and the new bookmark's id.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.model

import com.google.gson.annotations.SerializedName

class SaveBookmarkResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: Data = Data(),
    @SerializedName("message") val message: String = ""
) {
    /**
     * Separate from the list reply's Data; this one holds only the id.
     */
    data class Data(
        @SerializedName("bookmark_id") val bookmark_id: Int = 0
    )
}
