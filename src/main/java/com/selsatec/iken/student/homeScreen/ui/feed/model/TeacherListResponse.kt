/*
 * Gson model of the teacher-list reply; every field has a default, so a missing key gives 0, an
 * empty string or no teachers.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.model

import com.google.gson.annotations.SerializedName

data class TeacherListResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Data(
        @SerializedName("teachers")
        val teachers: List<TeacherModel> = listOf()
    )
}
