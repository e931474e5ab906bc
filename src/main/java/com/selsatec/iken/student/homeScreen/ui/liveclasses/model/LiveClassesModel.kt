/*
 * Response envelope whose data carries one live class's code and password, nested as
 * Data.LiveClass. Its nested Data is a separate class from the top-level model Data.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.model

import com.google.gson.annotations.SerializedName

data class LiveClassesModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("message")
    val message: String
) {
    data class Data(
        @SerializedName("live_class")
        val liveClass: LiveClass
    ) {
        data class LiveClass(
            @SerializedName("code")
            val code: String,
            @SerializedName("password")
            val password: String
        )
    }
}
