/*
 * Gson target holding teacher_id, user_id and student_id; any key missing from the JSON leaves
 * that property null.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.model

import com.google.gson.annotations.SerializedName

class TeacherRequestResponse {
    @SerializedName("teacher_id")
    var teacherId: Int? = null

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("student_id")
    var studentId: Int? = null
}
