/*
 * Mutable holder pairing a homework_id with answer text, filled in after construction; homeworkId
 * starts at 0.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

class HomeworkTextParam {
    @SerializedName("homework_id")
    var homeworkId = 0

    @SerializedName("text")
    var text: String? = null
}
