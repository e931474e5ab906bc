/*
 * Describes one layout entry by its name and position, with its reload and visible flags, all read
 * from JSON.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class Layout(
    @SerializedName("name")
    val name: String,
    @SerializedName("position")
    val position: Int,
    @SerializedName("reload")
    val reload: Boolean,
    @SerializedName("visible")
    val visible: Boolean
)
