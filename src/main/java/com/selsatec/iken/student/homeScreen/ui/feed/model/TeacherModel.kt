package com.selsatec.iken.student.homeScreen.ui.feed.model

import com.google.gson.annotations.SerializedName

/**
 * One teacher of the student's class, as the feed filter lists them.
 */
class TeacherModel {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("profile_picture")
    var profilePicture: String? = null

    @SerializedName("user_id")
    var userId: Int = 0

    @SerializedName("teacher_id")
    var teacherId: Int = 0
}
