/*
 * Gson target for a subject list reply; every parameter has a default, so missing keys leave code
 * 0, subjects empty and message blank.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

class SubjectListHomeResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("subjects")
    val subjects: List<SubjectListResult> = listOf(),
    @SerializedName("message")
    val message: String = ""
)
