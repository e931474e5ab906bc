/*
 * Gson target for a sent-message reply: the text plus sender and receiver ids, each null when its
 * key is missing.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.model

import com.google.gson.annotations.SerializedName

class SendMessageResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("sender_id")
    var senderId: Int? = null

    @SerializedName("receiver_id")
    var receiverId: Int? = null
}
