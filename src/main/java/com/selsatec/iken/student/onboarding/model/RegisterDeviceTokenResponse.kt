/*
 * Gson model for a device token reply with device_token_id and device_id, each null when absent.
 */
package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

class RegisterDeviceTokenResponse {
    @SerializedName("device_token_id")
    var device_token_id:String?=null

    @SerializedName("device_id")
    var device_id:String?=null
}
