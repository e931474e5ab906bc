package com.selsatec.iken.student.homeScreen.ui.profile.model

import com.google.gson.annotations.SerializedName

/**
 * Request body of a profile update. A field left null is left out of the JSON.
 */
class UpdateProfileModel {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("dob")
    var dob: String? = null

    @SerializedName("gender")
    var gender: String? = null
}
