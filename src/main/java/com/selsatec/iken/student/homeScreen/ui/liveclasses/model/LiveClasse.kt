/*
 * Holds one live class that Gson reads from snake_case JSON keys. startsAt stays a raw string and
 * duration an Int. ScheduledFragment copies subjectName, startsAt and duration into its analytics
 * properties as they are.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LiveClasse(
        @SerializedName("description")
        val description: String,
        @SerializedName("duration")
        val duration: Int,
        @SerializedName("is_free")
        val isFree: Boolean,
        @SerializedName("live_class_id")
        val liveClassId: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("starts_at")
        val startsAt: String,
        @SerializedName("subject_id")
        val subjectId: Int,
        @SerializedName("subject_name")
        val subjectName: String
): Serializable
