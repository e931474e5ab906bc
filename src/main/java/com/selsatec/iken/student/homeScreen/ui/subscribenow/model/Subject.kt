/*
 * Gson model for one subject: access and name strings plus a numeric identifier.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import com.google.gson.annotations.SerializedName

data class Subject(
    @SerializedName("access")
    val access: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("subject_identifier")
    val subjectIdentifier: Int
)
