/*
 * Gson model holding a user_id, mobile and country_code, each left null when its key is absent.
 */
package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

class OtpResponse {

    @SerializedName("user_id")
    var user_id:String?=null

    @SerializedName("mobile")
    var mobile:String?=null

    @SerializedName("country_code")
    var country_code:String?=null
}
