/*
 * Maps one recent test's JSON keys to fields.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and keys absent from the
 * JSON stay empty or zero.
 */
data class RecentTest(
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("review_id")
    val reviewId: Int = 0,
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("test_id")
    val testId: Int = 0
)
