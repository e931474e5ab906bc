package com.selsatec.iken.student.homeScreen.ui.settings

import com.google.gson.annotations.SerializedName

/**
 * Gson model for the notification-settings reply, whose nested Data holds the two opt-in flags.
 * Every property has a default, so Kotlin generates a no-argument constructor, and fields missing
 * from the JSON keep these defaults.
 */
data class NotificationStatusResponse(
        @SerializedName("code")
        val code: Int = 0,
        @SerializedName("data")
        val `data`: Data = Data(),
        @SerializedName("message")
        val message: String = ""
) {
    data class Data(
            @SerializedName("promotional_notifications")
            val promotionalNotifications: Boolean = false,
            @SerializedName("iken_notifications")
            val ikenNotifications: Boolean = false
    )
}
