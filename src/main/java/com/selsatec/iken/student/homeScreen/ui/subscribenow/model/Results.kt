/*
 * Gson model of a membership: an upgrade flag, the membership name and type, a school id and a
 * list of Subject entries.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class Results(
    @SerializedName("can_upgrade")
    val canUpgrade: Boolean,
    @SerializedName("membership")
    val membership: String,
    @SerializedName("membership_type")
    val membershipType: String,
    @SerializedName("school_id")
    val schoolId: Int,
    @SerializedName("subjects")
    val subjects: ArrayList<Subject>
)
