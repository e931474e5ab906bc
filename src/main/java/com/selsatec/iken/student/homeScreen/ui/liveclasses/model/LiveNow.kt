/*
 * Holds one live class read from JSON: Gson binds each property to the snake_case key in its
 * annotation, and Serializable lets the whole object be passed on as one value.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The last three fields have defaults, so a LiveNow built in code may leave out the ended flag,
 * key and secret; key and secret then stay null.
 */
data class LiveNow(
	@field:SerializedName("description")
	val description: String,
	@field:SerializedName("duration")
	val duration: Int,
	@field:SerializedName("is_free")
	val isFree: Boolean,
	@field:SerializedName("live_class_id")
	val liveClassId: Int,
	@field:SerializedName("name")
	val name: String,
	@field:SerializedName("starts_at")
	val startsAt: String,
	@field:SerializedName("starts_at_timestamp")
	val startsAtTimestamp: Long,
	@field:SerializedName("subject_id")
	val subjectId: Int,
	@field:SerializedName("subject_name")
	val subjectName: String,
	@field:SerializedName("has_ended")
	val hasEnded: Boolean = false,
	@field:SerializedName("live_class_key")
	val liveClassKey: String? = null,
	@field:SerializedName("live_class_secret")
	val liveClassSecret: String? = null
) : Serializable
