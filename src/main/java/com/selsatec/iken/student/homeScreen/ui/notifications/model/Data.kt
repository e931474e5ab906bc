/*
 * Gson model of the response's data object, which holds the grouped notifications.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("notifications")
    val notifications: ArrayList<Notification>
)
