/*
 * Gson model of one group of notifications, holding the group label and the entries under it.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.model

import com.google.gson.annotations.SerializedName

data class Notification(
    @SerializedName("group")
    val group: String,
    @SerializedName("notifications")
    val notifications: List<NotificationX>
)
