/*
 * Gson model for the account-list reply: a status code, a message and a Data block holding the
 * users. Every field has a default, so Kotlin generates a no-argument constructor and fields
 * absent from the JSON keep these defaults.
 */
package com.selsatec.iken.student.onboarding.multipleaccount

import com.google.gson.annotations.SerializedName

data class UserAccountListResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    /**
     * users_count arrives separately from users; the adapter sizes itself from the list, not from
     * this count.
     */
    data class Data(
        @SerializedName("users_count")
        val users_count: Int = 0,
        @SerializedName("users")
        val users: List<Users> = listOf()
    ) {
        /**
         * The adapter reads full_name, class_name, school_name and profile_picture; the other
         * fields are not read there.
         */
        data class Users(
            @SerializedName("user_id")
            val user_id: String = "",
            @SerializedName("first_name")
            val first_name: String = "",
            @SerializedName("middle_name")
            val middle_name: String = "",
            @SerializedName("last_name")
            val last_name: String = "",
            @SerializedName("full_name")
            val full_name: String = "",
            @SerializedName("profile_picture")
            val profile_picture: String = "",
            @SerializedName("school_name")
            val school_name: String = "",
            @SerializedName("class_name")
            val class_name: String = "",
            @SerializedName("has_password")
            val has_password: Boolean = false
        )
    }
}
