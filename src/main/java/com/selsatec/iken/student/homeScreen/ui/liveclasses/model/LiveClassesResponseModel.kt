/*
 * Response envelope with a status code, a message, and the top-level Data holding the live-now and
 * scheduled lists.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LiveClassesResponseModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
): Serializable
