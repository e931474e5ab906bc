/*
 * Describes the JSON envelope of a chat-list reply: a numeric code, a message and a data block
 * splitting chat partners into parents and teachers, each with name, avatar, user_id,
 * last_message, new_message_count, seen_at and conversionID. Gson fills fields by their serialized
 * keys. Every constructor parameter has a default, so Kotlin gives each class a no-argument
 * constructor, and keys absent from the JSON keep those defaults.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.model

import com.google.gson.annotations.SerializedName

data class ChatNameResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: Data = Data(),
    @SerializedName("message") val message: String = ""
) {
    data class Data(
        @SerializedName("parents") val parents: List<Parents> = emptyList(),
        @SerializedName("teachers") val teachers: List<Teachers> = emptyList()
    ) {
        class Parents(
            @SerializedName("name") val name: String? = null,
            @SerializedName("avatar") val avatar: String? = null,
            @SerializedName("user_id") val user_id: Int? = null,
            @SerializedName("last_message") val last_message: String? = null,
            @SerializedName("new_message_count") val new_message_count: Int? = null,
            @SerializedName("seen_at") val seen_at: Long? = null,
            @SerializedName("conversionID") val conversionID: Int? = null
        )

        data class Teachers(
            @SerializedName("name") val name: String? = null,
            @SerializedName("avatar") val avatar: String? = null,
            @SerializedName("user_id") val user_id: Int? = null,
            @SerializedName("last_message") val last_message: String? = null,
            @SerializedName("chat_status") var chat_status: String? = null,
            @SerializedName("new_message_count") val new_message_count: Int? = null,
            @SerializedName("seen_at") val seen_at: Long? = null,
            @SerializedName("conversionID") val conversionID: Int? = null
        )
    }
}
