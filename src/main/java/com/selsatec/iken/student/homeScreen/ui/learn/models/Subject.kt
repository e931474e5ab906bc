/*
 * Gson-mapped pair of a subject id and its integer progress.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

data class Subject(
    @SerializedName("progress")
    val progress: Int,
    @SerializedName("subject_id")
    val subjectId: Int
)
