/*
 * Describes one homework with its teacher, subject and due time, keeping dueAt as the raw JSON
 * string rather than a parsed date.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

/**
 * homeworkSubmissionId, status and submissionRequired are var, so they can be changed in place
 * after parsing, and both the submission id and the text may be null.
 */
data class HomeworkDetails(
    @SerializedName("description")
    val description: String,
    @SerializedName("due_at")
    val dueAt: String,
    @SerializedName("homework_id")
    val homeworkId: Int,
    @SerializedName("homework_submission_id")
    var homeworkSubmissionId: Int?,
    @SerializedName("status")
    var status: String,
    @SerializedName("subject_name")
    val subjectName: String,
    @SerializedName("submission_required")
    var submissionRequired: Boolean,
    @SerializedName("submission_text")
    val submissionText: String?,
    @SerializedName("teacher_name")
    val teacherName: String,
    @SerializedName("title")
    val title: String
)
