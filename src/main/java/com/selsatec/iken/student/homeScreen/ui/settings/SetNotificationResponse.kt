/*
 * Gson model of two notification flags; keys missing from the JSON leave that flag true.
 */
package com.selsatec.iken.student.homeScreen.ui.settings

import com.google.gson.annotations.SerializedName

class SetNotificationResponse {
    @SerializedName("promotional_notifications")
    var promotionalNotifications = true

    @SerializedName("iken_notifications")
    var ikenNotifications = true
}
