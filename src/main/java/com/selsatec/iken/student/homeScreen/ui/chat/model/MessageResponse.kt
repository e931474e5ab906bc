/*
 * Models the JSON reply carrying a list of chat messages under code, message and data keys. Gson
 * maps each key by its serialized name, and absent keys keep the constructor defaults.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.model

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: Data = Data(),
    @SerializedName("message") val message: String = ""
) {

    data class Data(
        @SerializedName("messages") val messages: List<Messages> = emptyList(),
    ) {

        class Messages(
            @SerializedName("message_id") val message_id: Int = 0,
            @SerializedName("message") val message: String? = null,
            @SerializedName("timestamp") val timestamp: Long = 0L,
            @SerializedName("is_mine") val is_mine: Boolean = false,
            @SerializedName("seen_at") val seen_at: Long? = null,
        )
    }

}
