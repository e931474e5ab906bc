/*
 * Holds the live-now and scheduled class lists that Gson reads from the response's data object.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data(
    @SerializedName("live_now")
    val liveNow: List<LiveNow>,
    @SerializedName("scheduled")
    val scheduled: List<Scheduled>
): Serializable
