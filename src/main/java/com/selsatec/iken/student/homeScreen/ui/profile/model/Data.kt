package com.selsatec.iken.student.homeScreen.ui.profile.model

import com.google.gson.annotations.SerializedName

data class Data(
    /**
     * If true then update else no update
     */
    @SerializedName("update_required")
    val updateRequired: Boolean,

    /**
     * Title to display for in app update
     */
    @SerializedName("title")
    val title: String?,

    /**
     * Body to display for in app update
     */
    @SerializedName("body")
    val body: String?
)
