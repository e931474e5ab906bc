/*
 * Groups scheduled live classes under a label read from JSON.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Pairs the JSON "group" string with its list of LiveClasse entries, and can be serialized as a
 * whole.
 */
data class Scheduled(
	@field:SerializedName("group")
	val group: String,
	@field:SerializedName("live_classes")
	val liveClasses: List<LiveClasse>
) : Serializable {
}
