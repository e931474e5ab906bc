/*
 * Holds the chats_seen value that Gson reads, null if the key is absent.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.model

import com.google.gson.annotations.SerializedName

class SeenAtResponse {
    @SerializedName("chats_seen")
    var chatsSeen: String? = null
}
