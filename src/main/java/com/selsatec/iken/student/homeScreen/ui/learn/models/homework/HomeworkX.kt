/*
 * Describes one homework entry as parsed from JSON: title, description, subject, teacher, due
 * date, status, submission flag, and Int fields for files and references.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property except group maps to an annotated JSON key; group is the only var, so callers may
 * set it after construction, while dueAt stays a String beside the Long timestamp.
 */
data class HomeworkX(
    @SerializedName("due_at")
    val dueAt: String,
    @SerializedName("files")
    val files: Int,
    @SerializedName("homework_description")
    val homeworkDescription: String,
    @SerializedName("homework_id")
    val homeworkId: Int,
    @SerializedName("homework_title")
    val homeworkTitle: String,
    @SerializedName("references")
    val references: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("subject_name")
    val subjectName: String,
    @SerializedName("submitted")
    val submitted: Boolean,
    @SerializedName("teacher_name")
    val teacherName: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    var group: String = ""
) : Serializable
