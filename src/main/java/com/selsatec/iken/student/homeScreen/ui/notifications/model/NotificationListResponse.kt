/*
 * Top-level Gson model of the notification list response; data leads to groups, entries, bodies
 * and then challenge details.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.model

import com.google.gson.annotations.SerializedName

data class NotificationListResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
)
