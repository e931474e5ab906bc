/*
 * Holds the payload of a homework detail reply: a single HomeworkDetails record plus the lists
 * under attachments, homework_files and references.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("attachments")
    val attachments: List<Attachments>,
    @SerializedName("homework")
    val homework: HomeworkDetails,
    @SerializedName("homework_files")
    val homeworkFiles: List<HomeworkFile>,
    @SerializedName("references")
    val references: List<Reference>
)
