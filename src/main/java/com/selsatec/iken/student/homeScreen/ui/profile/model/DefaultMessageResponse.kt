/*
 * Gson model for a generic reply of code, message and nested data; defaults on every field give
 * Kotlin a no-argument constructor.
 */
package com.selsatec.iken.student.homeScreen.ui.profile.model

import com.google.gson.annotations.SerializedName

class DefaultMessageResponse (
    /**
    Defines the API response status code
     */
    @SerializedName("code")
    val code: Int = 0,

    /**
    Status message
     */
    @SerializedName("message")
    val message: String = "",

    @SerializedName("data")
    val data: Data = Data(),
){
    /**
     * Nested type, distinct from the package-level Data used for app updates.
     */
    data class Data(

        @SerializedName("avatar_url")
        val avatar_url: String = "",

        @SerializedName("message_id")
        val message_id: Int = 0,
    )
}
