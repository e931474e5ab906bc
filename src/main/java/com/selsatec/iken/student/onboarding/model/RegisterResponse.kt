/*
 * Gson writes these under the server's keys. The property classs goes out as "class", and board
 * and class carry numeric ids, not names.
 */
package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * Request body of auth/register. Each field stays null until set.
 */
class RegisterResponse {

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("class")
    var classs: Int? = null

    @SerializedName("board")
    var board: Int? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("state")
    var state: String? = null
}
